package com.netease.loftercam.activity;

import com.netease.loftercam.view.StartPointSeekBar;

class SeekBarChangeListener
  implements com.netease.loftercam.view.SeekBarChangeListener
{
  final UseCameraActivity activity;
  
  SeekBarChangeListener(UseCameraActivity paramUseCameraActivity)
  {
    activity = paramUseCameraActivity;
  }
  
  @Override
  public void onStopTrackingTouch(StartPointSeekBar paramStartPointSeekBar)
  {
    // Message 2 fades the exposure bar out one second after the drag stops.
    activity.uiHandler.sendEmptyMessageDelayed(2, 1000L);
  }
  
  @Override
  public void onProgressChanged(StartPointSeekBar paramStartPointSeekBar, Integer paramInteger)
  {
    paramStartPointSeekBar.setVisibility(0);
    // Progress is a percentage of maxExposure and is applied negated. Progress 50 with maxExposure
    // 12 gives setExposure(-6).
    paramInteger = (int)(paramInteger.intValue() / 100.0F * activity.maxExposure);
    activity.setExposure(-paramInteger);
  }
}
