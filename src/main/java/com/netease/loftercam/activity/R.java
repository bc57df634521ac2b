package com.netease.loftercam.activity;

public final class R {
}
