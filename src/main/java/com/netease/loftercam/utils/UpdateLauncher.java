/*
 * Starts UpdateService with the app name and download URL packed as intent extras under fixed
 * keys.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.content.Intent;

public class UpdateLauncher {

    public static void startUpdate(Context context, String appName, String downUrl) {
        Intent i = new Intent(context, UpdateService.class);
        i.putExtra("Key_App_Name", appName);
        i.putExtra("Key_Down_Url", downUrl);
        context.startService(i);
    }
}
