/*
 * When both the selected and unselected lists are empty, refills them from defaultFilters and
 * extraFilters, then calls saveFilters and posts message 1 to refreshHandler. If only one list is
 * empty, nothing is refilled and the lists are saved as they are.
 */
package com.netease.loftercam.activity;

class RefreshListRunnable
  implements Runnable
{
  final SortFilterOrderActivity activity;
  
  RefreshListRunnable(SortFilterOrderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    if ((activity.unselectedFilters.isEmpty()) && (activity.selectedFilters.isEmpty()))
    {
      for (int i = 0; i < activity.defaultFilters.size(); i++)
      {
        activity.selectedFilters.add(activity.defaultFilters.get(i));
      }
      for (int i = 0; i < activity.extraFilters.size(); i++)
      {
        activity.unselectedFilters.add(activity.extraFilters.get(i));
      }
    }
    activity.saveFilters();
    activity.refreshHandler.sendEmptyMessage(1);
  }
}
