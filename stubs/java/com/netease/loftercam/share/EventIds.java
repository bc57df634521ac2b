// Stand-in for the app's wrapper over the Umeng analytics SDK (not on Maven Central). Analytics
// are not rebuilt: it keeps the events it is handed and sends nothing.
package com.netease.loftercam.share;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * trackEventWithParam stores one string such as "3001 key=value" in the same list as logEvent.
 * Both lock that list, and onResume and onPause are empty.
 */
public class EventIds {

    public static final String CODE_1003 = "1003";
    public static final String CODE_1004 = "1004";
    public static final String CODE_3001 = "3001";
    public static final String CODE_3002 = "3002";
    public static final String CODE_3004 = "3004";
    public static final String CODE_3005 = "3005";
    public static final String CODE_3006 = "3006";
    public static final String CODE_3007 = "3007";
    public static final String CODE_3008 = "3008";
    public static final String CODE_3009 = "3009";
    public static final String CODE_3010 = "3010";
    public static final String CODE_3011 = "3011";
    public static final String CODE_3012 = "3012";
    public static final String CODE_3013 = "3013";
    public static final String CODE_3014 = "3014";
    public static final String CODE_4002 = "4002";
    public static final String CODE_4003 = "4003";
    public static final String CODE_4004 = "4004";
    public static final String CODE_4006 = "4006";
    public static final String CODE_5001 = "5001";
    public static final String CODE_5002 = "5002";
    public static final String CODE_5004 = "5004";
    public static final String CODE_6002 = "6002";
    public static final String CODE_6003 = "6003";
    public static final String CODE_6004 = "6004";
    public static final String CODE_7001 = "7001";
    public static final String EXPOSURE_ADJUSTED = "exposure_adjusted";
    public static final String FILTER_USAGE = "filter_usage";
    public static final String SAVE_IMAGE = "save_image";

    static final List<String> events = new ArrayList<String>();

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void logEvent(Context context, String eventId) {
        synchronized (events) {
            events.add(eventId);
        }
    }

    public static void trackEventWithParam(Context context, String eventId, String key, String value) {
        synchronized (events) {
            events.add(eventId + " " + key + "=" + value);
        }
    }
}
