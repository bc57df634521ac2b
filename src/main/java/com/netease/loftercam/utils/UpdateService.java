/*
 * Runs a download from the start intent: onStartCommand reads the app name and URL, posts a
 * notification under NOTIFICATION_ID, and starts an UpdateThread built with this service.
 * downloadFile copies an HTTP GET body to a file and returns its byte count, and finishDownload
 * clears the static URL. UpdateThread and the UpdateHandler field are both given this service, and
 * its fields are package-private.
 */
package com.netease.loftercam.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.netease.loftercam.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads an update in the background under a notification; when done, the notification opens
 * the downloaded package for install.
 */
public class UpdateService extends Service {

    /** The id UpdateHandler posts the finished notice under, so it replaces the progress one. */
    static final int NOTIFICATION_ID = 2130903084;

    /**
     * Static, so every instance shares it and it stays set after the service is gone, until
     * finishDownload or the next start replaces it.
     */
    static String downloadUrl;

    String appName;

    Notification notification;

    NotificationManager notificationManager;

    PendingIntent installIntent;

    final UpdateHandler handler = new UpdateHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no URL to fetch, so the service stops at once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        appName = intent.getStringExtra("Key_App_Name");
        downloadUrl = intent.getStringExtra("Key_Down_Url");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.update_icon, appName, System.currentTimeMillis());
        notification.setLatestEventInfo(this, appName, getString(R.string.update_downloading), null);
        notificationManager.notify(NOTIFICATION_ID, notification);
        new UpdateThread(this).start();
        // START_NOT_STICKY: if the process is killed the system does not recreate the service, so
        // an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    /** Writes the file at url to path; returns the bytes written. */
    long downloadFile(String url, String path) throws Exception {
        HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
        // Any status other than 200 throws before the file is opened, leaving a file already at
        // path untouched.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new Exception("download failed: " + response.getStatusLine());
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        long total = 0;
        InputStream in = response.getEntity().getContent();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Copies until read returns -1 at the end of the stream; reads of 8192, 8192 and 3616
            // bytes give a total of 20000.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
                total += len;
            }
        } finally {
            // Both streams are closed whether the copy finishes or throws.
            out.close();
            in.close();
        }
        return total;
    }

    /** Nothing is left to download once the package is in. */
    void finishDownload() {
        downloadUrl = null;
    }
}
