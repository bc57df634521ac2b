package com.netease.loftercam.activity;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

class DeviceOrientationListener
  extends OrientationEventListener
{
  final UseCameraActivity activity;
  
  DeviceOrientationListener(UseCameraActivity paramUseCameraActivity, Context paramContext)
  {
    super(paramContext);
    activity = paramUseCameraActivity;
  }
  
  @Override
  public void onOrientationChanged(int orientation)
  {
    // -1 is ORIENTATION_UNKNOWN, reported when the device lies flat, so the last rotation is kept.
    if (orientation == -1) {
      return;
    }
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(activity.cameraFacing, info);
    // round to the nearest multiple of 90 degrees
    orientation = (orientation + 45) / 90 * 90;
    // Facing 1 is the front camera, whose mirrored image needs the angle subtracted. With sensor
    // 270 and device 90 the front result is 180; with sensor 90 and device 270 the back result is
    // 0. A rounded 360 wraps to 0.
    if (info.facing == 1) {
      orientation = (info.orientation - orientation + 360) % 360;
    } else {
      orientation = (info.orientation + orientation) % 360;
    }
    activity.pictureRotation = orientation;
  }
}
