package com.netease.loftercam.activity;

class RefreshListRunnable
  implements Runnable
{
  final SortFilterOrderActivity activity;
  
  RefreshListRunnable(SortFilterOrderActivity paramSortFilterOrderActivity)
  {
    activity = paramSortFilterOrderActivity;
  }
  
  @Override
  public void run()
  {
    int j = 0;
    // Both lists empty means they were cleared, so they are refilled from the defaults and extras
    // before saving.
    if ((activity.unselectedFilters.isEmpty()) && (activity.selectedFilters.isEmpty()))
    {
      int i = 0;
      while (i < activity.defaultFilters.size())
      {
        activity.selectedFilters.add(activity.defaultFilters.get(i));
        i += 1;
      }
      i = j;
      while (i < activity.extraFilters.size())
      {
        activity.unselectedFilters.add(activity.extraFilters.get(i));
        i += 1;
      }
    }
    activity.saveFilters();
    // Sent after saveFilters returns, so the handler hears of it only once saving is over.
    activity.refreshHandler.sendEmptyMessage(1);
  }
}
