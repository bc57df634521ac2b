/*
 * Carries out the camera screen's delayed UI work by message code. Code 1 dims a visible focus
 * indicator to half alpha and queues code 4 a second later. Code 2 fades the exposure bar over 200
 * ms, code 3 focuses at the screen centre, and code 4 fades a still-visible focus indicator over
 * 500 ms. After a successful autofocus, the indicator therefore dims at 0.5 s and fades at 1.5 s.
 */
package com.netease.loftercam.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.loftercam.utils.ImageUtils;

class UiMessageHandler extends Handler
{
  final UseCameraActivity activity;
  
  UiMessageHandler(UseCameraActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1: 
      if ((activity.focusIndicator != null) && (activity.focusIndicator.getVisibility() == View.VISIBLE))
      {
        activity.focusIndicator.setAlpha(0.5F);
        activity.uiHandler.sendEmptyMessageDelayed(4, 1000L);
      }
      break;
    case 2: 
      ImageUtils.getInstance().fadeOut(activity.getApplicationContext(), activity.exposureSeekBar, 200);
      break;
    case 3: 
      activity.focusAt(activity.screenWidth / 2, activity.screenHeight / 2);
      break;
    case 4: 
      if ((activity.focusIndicator != null) && (activity.focusIndicator.getVisibility() == View.VISIBLE)) {
        ImageUtils.getInstance().fadeOut(activity.getApplicationContext(), activity.focusIndicator, 500);
      }
      break;
    default: 
      break;
    }
  }
}
