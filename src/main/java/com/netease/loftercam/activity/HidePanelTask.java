/*
 * Runs on the timer thread and only posts message 2 to the camera UI handler, which fades the
 * exposure bar on the UI thread.
 */
package com.netease.loftercam.activity;

import java.util.TimerTask;

class HidePanelTask extends TimerTask
{
  final UseCameraGestureListener listener;
  
  HidePanelTask(UseCameraGestureListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    listener.activity.uiHandler.sendEmptyMessage(2);
  }
}
