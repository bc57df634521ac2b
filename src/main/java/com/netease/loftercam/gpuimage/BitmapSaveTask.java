/*
 * Saves a bitmap off the main thread. The background step decodes and filters an image from a Uri
 * when one is given, then passes the bitmap and listener to GPUImageView's static save routine.
 * Interruption or running out of memory is not rethrown; each is reported by posting a small
 * Runnable that calls onFailure.
 */
package com.netease.loftercam.gpuimage;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

class BitmapSaveTask extends AsyncTask<Void, Void, Void> {

    final GPUImageView view;

    private final String folderName;
    private final String fileName;
    private Uri uri = null;
    private GPUImageFilter filter = null;
    private final int width;
    private final int height;
    private int targetWidth = 0;
    final SaveListener listener;
    private RectF cropRect;

    private final Handler handler;

    private int rotation;

    public BitmapSaveTask(GPUImageView view, String folderName, String fileName, int width, int height, SaveListener listener) {
        this.view = view;
        this.folderName = folderName;
        this.fileName = fileName;
        this.width = width;
        this.height = height;
        this.listener = listener;
        // The no-argument Handler binds to the constructing thread's Looper, so the task must be
        // built on a looper thread, normally the main one, for failure callbacks to land there.
        this.handler = new Handler();
    }

    public BitmapSaveTask(GPUImageView view, String folderName, String fileName, Uri uri, GPUImageFilter filter, int targetWidth, RectF cropRect, SaveListener listener, int rotation) {
        this(view, folderName, fileName, listener);
        this.uri = uri;
        this.filter = filter;
        this.targetWidth = targetWidth;

        this.cropRect = cropRect;
        this.rotation = rotation;
    }

    public BitmapSaveTask(GPUImageView view, String folderName, String fileName, SaveListener listener) {
        this(view, folderName, fileName, 0, 0, listener);
    }

    protected Void decodeAndSave(Void... args) {
        try {
            Bitmap bmp = null;
            // A bitmap is decoded only when both a source Uri and a filter were supplied;
            // otherwise null goes to the save routine.
            if (uri != null && filter != null) {
                bmp = GPUImageView.loadFilteredBitmapFor(view, uri, filter, targetWidth, cropRect, rotation);
            }
            GPUImageView.saveBitmapFor(view, folderName, fileName, bmp, listener);
        } catch (InterruptedException e) {
            handler.post(new InterruptedFailureRunnable(this));
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            // The interrupt path posts unconditionally because its runnable checks the listener
            // itself; this runnable does not, so the check happens here.
            if (listener != null) {
                handler.post(new OutOfMemoryTaskRunnable(this));
            }
            error.printStackTrace();
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return decodeAndSave(params);
    }
}
