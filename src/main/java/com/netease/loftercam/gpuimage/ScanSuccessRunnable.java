/*
 * Runs on the view's handler after a media scan and hands the scanned Uri to the save listener's
 * onSuccess.
 */
package com.netease.loftercam.gpuimage;

import android.net.Uri;

class ScanSuccessRunnable implements Runnable {

    final MediaScanListener scanListener;
    final Uri uri;

    ScanSuccessRunnable(MediaScanListener scanListener, Uri uri) {
        this.scanListener = scanListener;
        this.uri = uri;
    }

    @Override
    public void run() {
        scanListener.listener.onSuccess(uri);
    }
}
