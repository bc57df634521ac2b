package com.netease.loftercam.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final UpdateService service_;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                service_.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service_.notification.setLatestEventInfo(service_, service_.appName, service_.getString(2131296307), null);
                service_.notificationManager.notify(2130903084, service_.notification);
                service_.stopSelf();
                break;
            case 1:
                Uri uRiPath = Uri.fromFile(MediaPathUtils.apkFile);
                Intent postInstall = new Intent(Intent.ACTION_VIEW);
                postInstall.setDataAndType(uRiPath, "application/vnd.android.package-archive");
                service_.installIntent = PendingIntent.getActivity(service_, 0, postInstall, 0);
                service_.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service_.notification.setLatestEventInfo(service_, service_.appName, service_.getString(2131296308), service_.installIntent);
                service_.notificationManager.notify(2130903084, service_.notification);
                service_.finishDownload();
                service_.stopSelf();
                break;
        }
    }

    UpdateHandler(UpdateService service) {
        super();
        service_ = service;
    }
}
