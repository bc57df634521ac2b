package com.netease.loftercam.activity;

import com.netease.loftercam.view.StartPointSeekBar;
import com.netease.loftercam.view.StartPointSeekBarListener;

class SeekBarChangeListener
  implements StartPointSeekBarListener
{
  final UseCameraActivity activity;
  
  SeekBarChangeListener(UseCameraActivity paramUseCameraActivity)
  {
    activity = paramUseCameraActivity;
  }
  
  @Override
  public void onSeekBarStopped(StartPointSeekBar paramStartPointSeekBar)
  {
    // Message 2 fades the exposure bar out one second after the drag stops.
    activity.uiHandler.sendEmptyMessageDelayed(2, 1000L);
  }
  
  @Override
  public void onSeekBarProgress(StartPointSeekBar paramStartPointSeekBar, Integer paramInteger)
  {
    paramStartPointSeekBar.setVisibility(0);
    // Progress is a percentage of maxExposure and is applied negated. Progress 50 with maxExposure
    // 12 gives setExposure(-6).
    paramInteger = (int)(paramInteger.intValue() / 100.0F * activity.maxExposure);
    activity.setExposure(-paramInteger);
  }
}
