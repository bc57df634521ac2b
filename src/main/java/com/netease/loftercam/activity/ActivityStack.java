/*
 * Keeps one process-wide list of open activities so they can be closed together: each activity
 * registers with addActivity and leaves with removeActivity, and finishAll finishes every listed
 * one.
 */
package com.netease.loftercam.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack
{
  private static ActivityStack instance = new ActivityStack();
  private List<Activity> activities;
  
  private ActivityStack()
  {
    activities = new LinkedList<Activity>();
  }
  
  public static ActivityStack getInstance()
  {
    return instance;
  }
  
  public void addActivity(Activity activity)
  {
    activities.add(activity);
  }
  
  public void finishAll()
  {
    for (Activity activity : activities){
        activity.finish();
    }
  
    // After asking each listed activity to finish, the process exits with status 0.
    System.exit(0);
  }
  
  public void removeActivity(Activity activity)
  {
    activities.remove(activity);
  }
}
