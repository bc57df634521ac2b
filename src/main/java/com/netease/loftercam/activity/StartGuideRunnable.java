/*
 * Opens the guide activity from the splash screen and finishes the splash, so Back does not return
 * to it.
 */
package com.netease.loftercam.activity;

import android.content.Intent;

class StartGuideRunnable
  implements Runnable
{
  final SplashActivity activity;
  
  StartGuideRunnable(SplashActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    activity.startActivity(new Intent(activity, GuideNewActivity.class));
    activity.finish();
  }
}
