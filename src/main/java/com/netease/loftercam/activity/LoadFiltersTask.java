package com.netease.loftercam.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.netease.loftercam.filter.FilterRecord;
import com.netease.loftercam.model.FilterItem;

import java.util.LinkedList;

/**
 * Builds the filter previews off the main thread, then splits them into default and extra lists
 * and binds both grids.
 */
class LoadFiltersTask extends AsyncTask<Integer, Object, Object>
{
  final SortFilterOrderActivity activity;
  
  LoadFiltersTask(SortFilterOrderActivity paramSortFilterOrderActivity)
  {
    activity = paramSortFilterOrderActivity;
  }
  
  /**
   * paramVarArgs[0] is the number of leading filterList entries to load, and it must not exceed
   * the list's size. This runs inside doInBackground.
   */
  protected LinkedList loadPhotos(Integer... paramVarArgs)
  {
    int j = paramVarArgs[0].intValue();
    LinkedList localLinkedList = new LinkedList();
    int i = 0;
    for (;;)
    {
      if (i >= j) {
        return localLinkedList;
      }
      Object localObject = ((FilterRecord)activity.filterList.get(i)).getUrl();
      localObject = activity.imageView.filterBitmap((String)localObject, 100);
      FilterItem localFilterItem = new FilterItem();
      localFilterItem.setPreview((Bitmap)localObject);
      localFilterItem.setFilter((FilterRecord)activity.filterList.get(i));
      localLinkedList.add(localFilterItem);
      i += 1;
    }
  }
  
  /**
   * Runs on the main thread through onPostExecute, which is why adapters and views are touched
   * here.
   */
  protected void onPhotosLoaded(LinkedList loadedItems)
  {
    activity.allFilters.clear();
    activity.allFilters.addAll(loadedItems);
    activity.defaultFilters = new LinkedList();
    activity.extraFilters = new LinkedList();
    int j = activity.allFilters.size();
    for (int i = 0; i < j; i++)
    {
      // A psFlag of 0 makes a filter an extra, and any other value makes it a default. The order
      // from filterList is kept.
      if (((FilterItem)activity.allFilters.get(i)).getFilter().getPsFlag() == 0) {
        activity.extraFilters.add(activity.allFilters.get(i));
      } else {
        activity.defaultFilters.add(activity.allFilters.get(i));
      }
    }
    activity.selectedFilters.clear();
    activity.selectedFilters.addAll(activity.defaultFilters);
    activity.unselectedFilters.clear();
    activity.unselectedFilters.addAll(activity.extraFilters);
    activity.dragAdapter = new DragGridAdapter(activity, activity);
    activity.dragAdapter.setItems(activity.selectedFilters);
    activity.dragAdapter.setShowThumbnail(true);
    activity.filterGrid.setAdapter(activity.dragAdapter);
    activity.dragAdapter.notifyDataSetChanged();
    activity.gridAdapter = new FilterGridAdapter(activity, activity);
    activity.gridAdapter.setItems(activity.unselectedFilters);
    activity.gridAdapter.setShowThumbnail(true);
    activity.filterGridView.setAdapter(activity.gridAdapter);
    activity.gridAdapter.notifyDataSetChanged();
    // The loading dialog closes only after both grids have adapters.
    activity.progressDialog.dismiss();
    activity.hasChanged = true;
  }
  
  @Override
  protected Object doInBackground(Integer... paramVarArgs)
  {
    return loadPhotos(paramVarArgs);
  }
  
  @Override
  protected void onPostExecute(Object paramObject)
  {
    onPhotosLoaded((LinkedList)paramObject);
  }
}
