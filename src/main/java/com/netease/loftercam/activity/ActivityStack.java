package com.netease.loftercam.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Eager singleton registry of activities. An activity that has been removed is no longer finished
 * by finishAll.
 */
public class ActivityStack
{
  private static ActivityStack instance = new ActivityStack();
  private List activities;
  
  private ActivityStack()
  {
    activities = new LinkedList();
  }
  
  public static ActivityStack getInstance()
  {
    return instance;
  }
  
  public void addActivity(Activity paramActivity)
  {
    activities.add(paramActivity);
  }
  
  public void finishAll()
  {
    for (Object activity : activities){
        ((Activity)activity).finish(); 	
    }
  
    // Ends the whole process after asking each activity to finish. The list is not cleared.
    System.exit(0);
  }
  
  public void removeActivity(Activity paramActivity)
  {
    activities.remove(paramActivity);
  }
}
