package com.netease.loftercam.activity;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

class DeviceOrientationListener
  extends OrientationEventListener
{
  final UseCameraActivity activity;
  
  DeviceOrientationListener(UseCameraActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }
  
  @Override
  public void onOrientationChanged(int orientation)
  {
    // Unknown is reported when the device lies flat, so the last rotation is kept.
    if (orientation == ORIENTATION_UNKNOWN) {
      return;
    }
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(activity.cameraFacing, info);
    // round to the nearest multiple of 90 degrees
    orientation = (orientation + 45) / 90 * 90;
    // The front camera's mirrored image needs the angle subtracted. With sensor
    // 270 and device 90 the front result is 180; with sensor 90 and device 270 the back result is
    // 0. A rounded 360 wraps to 0.
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      orientation = (info.orientation - orientation + 360) % 360;
    } else {
      orientation = (info.orientation + orientation) % 360;
    }
    activity.pictureRotation = orientation;
  }
}
