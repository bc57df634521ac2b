package com.netease.loftercam.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.netease.loftercam.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_NAME = "官网下载";
  public static final int VERSION_CODE = 310;
  public static final String VERSION_NAME = "3.1.0";

  public static final boolean IS_LOG_ENABLED = false;
}
