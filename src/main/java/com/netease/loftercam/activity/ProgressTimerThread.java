/*
 * Thread that calls startAll on the activity's downloader, then polls progress with a
 * ProgressTimerTask run at once and every 200 ms.
 */
package com.netease.loftercam.activity;

import java.util.Timer;

class ProgressTimerThread extends Thread{
    final FilterTeamDetailActivity activity;   
    
    ProgressTimerThread(FilterTeamDetailActivity activity){
        super();
        this.activity=activity;
    }
    @Override
    public void run(){
        activity.downloader.startAll();
        // Stored on the activity before scheduling, because the task cancels it at 100.
        activity.refreshTimer=new Timer();
        activity.refreshTimer.schedule(new ProgressTimerTask(this), 0, 200);
    }
}
