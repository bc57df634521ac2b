/*
 * Runs on the view's handler after SaveImageThread catches an exception, calling the thread
 * listener's onFailure.
 */
package com.netease.loftercam.gpuimage;

class ExceptionThreadRunnable implements Runnable {

    final SaveImageThread thread;

    ExceptionThreadRunnable(SaveImageThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.listener.onFailure();
    }
}
