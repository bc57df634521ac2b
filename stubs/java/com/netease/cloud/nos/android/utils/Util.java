// Stand-in for the NOS upload SDK (object storage uploads; not on Maven Central).
// Keeps, per local file, the upload context that a resumed upload would continue from.
package com.netease.cloud.nos.android.utils;

import android.content.Context;

public class Util {

    public static String getData(Context context, String key) {
        return context.getSharedPreferences("nos_upload", 0).getString(key, null);
    }

    public static void setData(Context context, String key, String value) {
        context.getSharedPreferences("nos_upload", 0).edit().putString(key, value).commit();
    }
}
