package com.netease.loftercam.utils;

import android.os.Message;
import android.util.Log;

class UpdateThread extends Thread {
    final UpdateService service_;

    @Override
    public void run() {
        Message msg = new Message();
        try {
            if (service_.downloadFile(UpdateService.downloadUrl, MediaPathUtils.apkFile.toString()) > 0L)
            {
                msg.what = 1;
                service_.handler.sendMessage(msg);
            }
            return;
        } catch (Exception excption) {
            if (excption != null && excption.getMessage() != null) {
                Log.e("ImageFilterEngine", excption.getMessage());
            }
            msg.what = 0;
            service_.handler.sendMessage(msg);
        }

    }

    UpdateThread(UpdateService service) {
        super();
        service_ = service;
    }
}
