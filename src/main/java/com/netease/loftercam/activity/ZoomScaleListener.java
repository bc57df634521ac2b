/*
 * Forwards pinch scale factors to the camera screen's zoom, but only while a camera is open and
 * its parameters report zoom support; otherwise onScale returns false and zooms nothing.
 */
package com.netease.loftercam.activity;

import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
  final UseCameraActivity activity;
  
  ZoomScaleListener(UseCameraActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onScale(ScaleGestureDetector detector)
  {
    if ((activity.camera == null) || (!activity.camera.getParameters().isZoomSupported())) {
      return false;
    }
    activity.zoomByScale(detector.getScaleFactor());
    return true;
  }
  
  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {}
}
