/*
 * Runnable that, when run, calls onFailure on its stored listener; the listener must be non-null
 * because no check is made.
 */
package com.netease.loftercam.gpuimage;

class CaptureFailureNotifier implements Runnable {

    final GPUImageView view;
    final SaveListener listener;

    CaptureFailureNotifier(GPUImageView view, SaveListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onFailure();
    }
}
