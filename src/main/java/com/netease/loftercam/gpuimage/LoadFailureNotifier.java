/*
 * Runnable that calls onFailure on its stored listener when run, with no null check on that
 * listener.
 */
package com.netease.loftercam.gpuimage;

class LoadFailureNotifier implements Runnable {

    final GPUImageView view;
    final SaveListener listener;

    LoadFailureNotifier(GPUImageView view, SaveListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onFailure();
    }
}
