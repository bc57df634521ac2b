// Stand-in for the analytics SDK's session worker (the part of com.netease.mobidroid that stores
// and uploads what DATracker records). Analytics are not rebuilt: it keeps the messages it is
// handed, in order, and sends nothing.
package com.netease.mobidroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

class SessionHandler extends Handler {

    final List<Object[]> received = new ArrayList<Object[]>();

    SessionHandler(Context context, String appKey, String appVersion, String appChannel, Looper looper,
            boolean autoUpload, boolean sendOnWifiOn) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (received) {
            received.add(new Object[] {msg.what, msg.obj});
        }
    }
}
