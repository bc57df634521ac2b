/*
 * Timer task that reads the activity's download progress on each tick, posts a progress message,
 * and at 100 cancels the refresh timer, posts a finish message and reports the filter's download
 * as done.
 */
package com.netease.loftercam.activity;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final ProgressTimerThread thread;

    ProgressTimerTask(ProgressTimerThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // The fraction becomes a whole percentage, truncated: for example 0.537 gives 53.
        int progressTemp = (int) (thread.activity.downloader.getProgress() * 100.0);
        // downloadCount only rises, so a lower reading never moves the shown progress back.
        if (progressTemp > thread.activity.downloadCount) {
            thread.activity.downloadCount = progressTemp;
        }
        thread.activity.downloadHandler.sendEmptyMessage(4657);

        if (thread.activity.downloadCount >= 100) {
            thread.activity.refreshTimer.cancel();
            thread.activity.downloadHandler.sendEmptyMessage(4659);
            thread.activity.reportDownloadOver(thread.activity.filterId);
        }
    }
}
