// Stand-in for the Xiaomi push SDK (not on Maven Central): a push service is not rebuilt, so
// registering only records the app id and logs it; no message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    static String registeredAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
        if (Logger.logger != null) {
            Logger.logger.log("registerPush " + appId);
        }
    }
}
