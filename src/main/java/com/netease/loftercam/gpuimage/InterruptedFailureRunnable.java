/*
 * Posted by BitmapSaveTask on interruption; when run, it calls the task listener's onFailure only
 * if a listener is set.
 */
package com.netease.loftercam.gpuimage;

class InterruptedFailureRunnable implements Runnable {
    final BitmapSaveTask task;

    InterruptedFailureRunnable(BitmapSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            task.listener.onFailure();
        }
    }
}
