/*
 * Runnable that, when run, calls onFailure on its stored listener; no null check is made on that
 * listener.
 */
package com.netease.loftercam.gpuimage;

class SaveFailureNotifier implements Runnable {

    final GPUImageView view;
    final SaveListener listener;

    SaveFailureNotifier(GPUImageView view, SaveListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onFailure();
    }
}
