package com.netease.loftercam.activity;

import android.content.Intent;

class StartGuideRunnable
  implements Runnable
{
  final SplashActivity activity;
  
  StartGuideRunnable(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public void run()
  {
    Intent localIntent = new Intent(activity, GuideNewActivity.class);
    activity.startActivity(localIntent);
    // Finishing the splash screen keeps Back from returning to it.
    activity.finish();
  }
}
