/*
 * Connects the exposure seek bar to the camera screen's exposure setting and its auto-hide.
 */
package com.netease.loftercam.activity;

import android.view.View;

import com.netease.loftercam.view.StartPointSeekBar;

class SeekBarChangeListener
  implements com.netease.loftercam.view.SeekBarChangeListener
{
  final UseCameraActivity activity;
  
  SeekBarChangeListener(UseCameraActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onStopTrackingTouch(StartPointSeekBar seekBar)
  {
    // Fades the bar one second after the finger lifts, through message 2.
    activity.uiHandler.sendEmptyMessageDelayed(2, 1000L);
  }
  
  @Override
  public void onProgressChanged(StartPointSeekBar seekBar, Integer progress)
  {
    seekBar.setVisibility(View.VISIBLE);
    // Progress is treated as a percentage and negated; progress 50 with maxExposure 12 gives
    // setExposure(-6).
    activity.setExposure(-(int)(progress / 100.0F * activity.maxExposure));
  }
}
