/*
 * Bridges the media scanner's completion callback to the save listener. When the scan completes,
 * it posts a ScanSuccessRunnable carrying the scanned Uri to the view's handler, so onSuccess runs
 * on that handler's thread rather than the scanner's.
 */
package com.netease.loftercam.gpuimage;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final GPUImageView view;

    final SaveListener listener;

    MediaScanListener(GPUImageView view, SaveListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (listener != null) {
            view.handler.post(new ScanSuccessRunnable(this, uri));
        }
    }
}
