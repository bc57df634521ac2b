package com.netease.loftercam.activity;

import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
  final UseCameraActivity activity;
  
  ZoomScaleListener(UseCameraActivity paramUseCameraActivity)
  {
    super();
    activity = paramUseCameraActivity;
  }
  
  @Override
  public boolean onScale(ScaleGestureDetector detector)
  {
    boolean bool = true;
    // Returning false keeps the detector accumulating the scale until a later event is handled.
    if ((activity.camera == null) || (!activity.camera.getParameters().isZoomSupported())) {
      return false;
    }
    activity.zoomByScale(detector.getScaleFactor());
    return bool;
  }
  
  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {}
}
