/*
 * Posted by SaveImageThread after an OutOfMemoryError; when run, it calls the thread listener's
 * onFailure.
 */
package com.netease.loftercam.gpuimage;

class OutOfMemoryThreadRunnable implements Runnable {

    final SaveImageThread thread;

    OutOfMemoryThreadRunnable(SaveImageThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.listener.onFailure();
    }
}
