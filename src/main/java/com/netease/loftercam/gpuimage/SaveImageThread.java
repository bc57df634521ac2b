/*
 * Background thread that produces a bitmap and saves it through GPUImageView's static save
 * routine. It reads the view's image Uri, filter, imageRotation and crop rectangle when it runs,
 * and posts failures to the view's handler.
 */
package com.netease.loftercam.gpuimage;

import android.graphics.Bitmap;

class SaveImageThread extends Thread {

    final GPUImageView view;
    private String folderName;
    private String fileName;
    SaveListener listener;
    private int rotation;

    public SaveImageThread(GPUImageView view, String folderName, String fileName, SaveListener listener, int rotation) {
        super();
        this.view = view;
        this.folderName = folderName;
        this.fileName = fileName;
        this.listener = listener;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = null;
            // With both a source Uri and a filter, the image is decoded and filtered again;
            // otherwise the result of the view's captureBitmap is saved.
            if (view.imageUri != null && view.filter != null) {
                bitmap = GPUImageView.loadFilteredBitmapFor(view, view.imageUri, view.filter, view.imageRotation, view.cropRect, rotation);
            } else {
                bitmap = view.captureBitmap();
            }
            GPUImageView.saveBitmapFor(view, folderName, fileName, bitmap, listener);
        } catch (Exception e) {
            view.handler.post(new ExceptionThreadRunnable(this));
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            view.handler.post(new OutOfMemoryThreadRunnable(this));
            error.printStackTrace();
        }
    }
}
