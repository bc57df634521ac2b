package com.netease.loftercam.activity;

import android.app.Activity;

/**
 * Base of the older screens: a plain activity.
 */
public class BaseActivity extends Activity {
}
