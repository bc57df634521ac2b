/*
 * Background thread that downloads the update file through the service and posts the outcome to
 * the service handler: code 1 on success, code 0 on an exception.
 */
package com.netease.loftercam.utils;

import android.os.Message;
import android.util.Log;

class UpdateThread extends Thread {
    final UpdateService service;

    @Override
    public void run() {
        Message msg = new Message();
        try {
            // A positive result from downloadFile posts code 1; a result of zero or less returns
            // without posting any message.
            if (service.downloadFile(UpdateService.downloadUrl, MediaPathUtils.apkFile.toString()) > 0L)
            {
                msg.what = 1;
                service.handler.sendMessage(msg);
            }
            return;
        } catch (Exception excption) {
            // An exception with no message is not logged, but code 0 is still posted.
            if (excption != null && excption.getMessage() != null) {
                Log.e("ImageFilterEngine", excption.getMessage());
            }
            msg.what = 0;
            service.handler.sendMessage(msg);
        }

    }

    UpdateThread(UpdateService service) {
        super();
        this.service = service;
    }
}
