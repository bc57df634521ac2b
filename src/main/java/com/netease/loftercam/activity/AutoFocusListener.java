package com.netease.loftercam.activity;

import android.hardware.Camera;

class AutoFocusListener
  implements Camera.AutoFocusCallback
{
  final UseCameraActivity activity;
  
  AutoFocusListener(UseCameraActivity paramUseCameraActivity)
  {
    activity = paramUseCameraActivity;
  }
  
  @Override
  public void onAutoFocus(boolean paramBoolean, Camera paramCamera)
  {
    // Only a successful focus starts the indicator fade, through message 1 half a second later.
    if (paramBoolean) {
      activity.uiHandler.sendEmptyMessageDelayed(1, 500L);
    }
  }
}
