/*
 * Shutter callback with an empty onShutter, so nothing runs at the moment of capture.
 */
package com.netease.loftercam.activity;

import android.hardware.Camera;

class ShutterListener
  implements Camera.ShutterCallback
{
  final UseCameraActivity activity;
  
  ShutterListener(UseCameraActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onShutter() {}
}
