/*
 * Turns download results posted by the update thread into a status notification, then stops the
 * update service. Code 0 reports failure with no tap action. Code 1 reports success and attaches
 * an install intent for the downloaded file. Any other code is ignored.
 */
package com.netease.loftercam.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.netease.loftercam.R;

class UpdateHandler extends Handler {
    final UpdateService service;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Both branches post under the same notification id, so the result replaces any
                // notice the service showed under that id, and auto-cancel removes it once tapped.
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notification.setLatestEventInfo(service, service.appName, service.getString(R.string.update_download_failed), null);
                service.notificationManager.notify(2130903084, service.notification);
                service.stopSelf();
                break;
            case 1:
                Uri apkUri = Uri.fromFile(MediaPathUtils.apkFile);
                // A view intent with the package-archive MIME type lets the system installer open
                // MediaPathUtils.apkFile when the notification is tapped.
                Intent postInstall = new Intent(Intent.ACTION_VIEW);
                postInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
                service.installIntent = PendingIntent.getActivity(service, 0, postInstall, 0);
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notification.setLatestEventInfo(service, service.appName, service.getString(R.string.update_download_finished), service.installIntent);
                service.notificationManager.notify(2130903084, service.notification);
                service.finishDownload();
                service.stopSelf();
                break;
        }
    }

    UpdateHandler(UpdateService service) {
        this.service = service;
    }
}
