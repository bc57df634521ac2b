/*
 * Runnable that, when run, calls onFailure on its stored listener; the listener must be non-null
 * because no check is made.
 */
package com.netease.loftercam.gpuimage;

class FilterFailureNotifier implements Runnable {

    final GPUImageView view;
    final SaveListener listener;

    FilterFailureNotifier(GPUImageView view, SaveListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onFailure();
    }
}
