package com.netease.loftercam.activity;

import android.hardware.Camera;

/**
 * Shutter callback that takes no action when the picture is taken.
 */
class ShutterListener
  implements Camera.ShutterCallback
{
  final UseCameraActivity activity;
  
  ShutterListener(UseCameraActivity paramUseCameraActivity)
  {
    activity = paramUseCameraActivity;
  }
  
  @Override
  public void onShutter() {}
}
