// Stand-in for the NOS upload SDK (object storage uploads; not on Maven Central).
package com.netease.cloud.nos.android.utils;

public class LogUtil {

    static int level;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }
}
