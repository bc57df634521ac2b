/*
 * Posted by BitmapSaveTask after an OutOfMemoryError; running it calls the task listener's
 * onFailure.
 */
package com.netease.loftercam.gpuimage;

class OutOfMemoryTaskRunnable implements Runnable {
    final BitmapSaveTask task;

    OutOfMemoryTaskRunnable(BitmapSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onFailure();
    }
}
