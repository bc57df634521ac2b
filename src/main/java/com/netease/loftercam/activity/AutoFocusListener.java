/*
 * On a successful autofocus, posts message 1 to the camera screen's UI handler after 500 ms; a
 * failed focus posts nothing.
 */
package com.netease.loftercam.activity;

import android.hardware.Camera;

class AutoFocusListener
  implements Camera.AutoFocusCallback
{
  final UseCameraActivity activity;
  
  AutoFocusListener(UseCameraActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAutoFocus(boolean success, Camera camera)
  {
    if (success) {
      activity.uiHandler.sendEmptyMessageDelayed(1, 500L);
    }
  }
}
