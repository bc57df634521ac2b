/*
 * Turns on DATracker for the activity, taking the channel name from the app's manifest meta-data
 * when isSDKMarket is true and otherwise passing a fixed channel string.
 */
package com.netease.loftercam.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.netease.mobidroid.DATracker;

public class TrackerHelper {
    public static void enableTracking(Activity activity, boolean isSDKMarket) {
        if (isSDKMarket) {
            try {
                // GET_META_DATA is needed for metaData to be filled; if the package lookup fails,
                // the error is printed and tracking stays off.
                ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                DATracker.enableTracker(activity, "YOUR_DATRACKER_APP_KEY", "3.1.0", ai.metaData.getString("UMENG_CHANNEL"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            DATracker.enableTracker(activity, "YOUR_DATRACKER_APP_KEY", "3.1.0", "360手机助手");
        }
    }
}
