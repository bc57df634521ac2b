/*
 * Holds one File, built once when the class loads, named loftcam_update.apk in the public
 * Downloads directory.
 */
package com.netease.loftercam.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded updates are kept.
 */
public class MediaPathUtils {

    public static final File apkFile = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "loftcam_update.apk");
}
