/*
 * Interprets gestures on the camera preview. A tap focuses at the touch point, a mostly vertical
 * drag changes exposure and shows the exposure bar, and a fast horizontal fling on camera 0 hides
 * that bar. Each exposure drag step restarts a two-second timer kept on the activity, whose task
 * posts the hide message, so the bar fades two seconds after the last step.
 */
package com.netease.loftercam.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.netease.loftercam.share.EventIds;
import com.netease.mobidroid.DATracker;

import java.util.Timer;
import java.util.TimerTask;

class UseCameraGestureListener
  implements GestureDetector.OnGestureListener
{
  final UseCameraActivity activity;
  
  UseCameraGestureListener(UseCameraActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * A cancelled Timer cannot schedule again and a TimerTask cannot be scheduled twice, so
   * cancelTimer discards both and this method rebuilds them on every call.
   */
  private void scheduleAutoHide()
  {
    cancelTimer();
    if (activity.zoomTimer == null) {
      activity.zoomTimer = new Timer();
    }
    if (activity.zoomTimerTask == null) {
      activity.zoomTimerTask = new HidePanelTask(this);
    }
    scheduleTask(activity.zoomTimer, activity.zoomTimerTask, 2000);
  }
  
  private void scheduleTask(Timer timer, TimerTask task, int millisecond) {
    if ((timer != null) && (task != null)) {
      // Schedules the activity's fields, which are the same objects scheduleAutoHide passes in.
      activity.zoomTimer.schedule(activity.zoomTimerTask, millisecond);
    }
  }
  
  private void cancelTimer()
  {
    if (activity.zoomTimer != null)
    {
      activity.zoomTimer.cancel();
      activity.zoomTimer = null;
    }
    if (activity.zoomTimerTask != null)
    {
      activity.zoomTimerTask.cancel();
      activity.zoomTimerTask = null;
    }
  }
  
  @Override
  public boolean onDown(MotionEvent e)
  {
    return false;
  }
  
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if (e1 == null) {
      return false;
    }
    float deltaX = e1.getX() - e2.getX();
    float deltaY = e1.getY() - e2.getY();
    // The bar hides only if the horizontal speed exceeds 200 px/s, the horizontal travel exceeds a
    // quarter of the width and the vertical travel stays under a tenth of the height, on camera 0
    // with the bar showing.
    if ((activity.cameraFacing == 0) && (Math.abs(velocityX) > 200.0F) && (Math.abs(deltaX) > activity.screenWidth / 4) && (Math.abs(deltaY) < activity.screenHeight / 10) && (activity.exposureSeekBar.getVisibility() == View.VISIBLE)) {
      activity.exposureSeekBar.setVisibility(View.INVISIBLE);
    }
    return true;
  }
  
  @Override
  public void onLongPress(MotionEvent e) {}
  
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    if (e1 == null) {
      return false;
    }
    float deltaX = e2.getX() - e1.getX();
    // a mostly vertical swipe adjusts the exposure
    if (Math.abs(e2.getY() - e1.getY()) > activity.screenHeight / 10)
    {
      // Both thresholds measure from the gesture start: on a 1080x2000 screen the finger must be
      // more than 200 px away vertically and within 108 px horizontally.
      if (Math.abs(deltaX) < activity.screenWidth / 10)
      {
        activity.exposureSeekBar.setVisibility(View.VISIBLE);
        // distanceY is the previous y minus the current y, so moving up is positive. Both branches
        // use the same formula: with screenHeight 2000 and maxExposure 12, a distanceY of 100 adds
        // 1.2 to pinchStartScale, and setExposure gets the integer part.
        if (distanceY > 0.0F)
        {
          DATracker.getInstance().trackEvent("拍照亮度增加");
          float delta = distanceY / activity.screenHeight * activity.maxExposure;
          activity.pinchStartScale = delta * 2.0F + activity.pinchStartScale;
          activity.setExposure((int)activity.pinchStartScale);
        }
        else
        {
          DATracker.getInstance().trackEvent("拍照亮度减少");
          float delta = distanceY / activity.screenHeight * activity.maxExposure;
          activity.pinchStartScale = delta * 2.0F + activity.pinchStartScale;
          activity.setExposure((int)activity.pinchStartScale);
        }
        // An event is logged for every step whose running value ends up nonzero.
        if (0.0F != activity.pinchStartScale) {
          EventIds.logEvent(activity, EventIds.EXPOSURE_ADJUSTED);
        }
        scheduleAutoHide();
      }
    }
    return true;
  }
  
  @Override
  public void onShowPress(MotionEvent e) {}
  
  @Override
  public boolean onSingleTapUp(MotionEvent e)
  {
    activity.focusAt(e.getX(), e.getY());
    return true;
  }
}
