/*
 * Builds filter previews off the UI thread and then fills the sort screen's lists and grids.
 * doInBackground renders a preview for each of the first N filter records through
 * imageView.filterBitmap with argument 100. onPostExecute copies the results into allFilters,
 * splits them by psFlag into defaultFilters and extraFilters, and seeds selectedFilters and
 * unselectedFilters from those. It then attaches new adapters to both grids and dismisses the
 * progress dialog. filterList, imageView, both grid views and the progress dialog must exist
 * before execute.
 */
package com.netease.loftercam.activity;

import android.os.AsyncTask;

import com.netease.loftercam.filter.FilterRecord;
import com.netease.loftercam.model.FilterItem;

import java.util.LinkedList;

class LoadFiltersTask extends AsyncTask<Integer, Object, LinkedList<FilterItem>>
{
  final SortFilterOrderActivity activity;
  
  LoadFiltersTask(SortFilterOrderActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * counts[0] is the number of leading filterList entries to load, and it must not exceed
   * the list's size. This runs inside doInBackground.
   */
  protected LinkedList<FilterItem> loadPhotos(Integer... counts)
  {
    int count = counts[0];
    LinkedList<FilterItem> items = new LinkedList<FilterItem>();
    for (int i = 0; i < count; i++)
    {
      FilterRecord filter = activity.filterList.get(i);
      FilterItem item = new FilterItem();
      item.setPreview(activity.imageView.filterBitmap(filter.getUrl(), 100));
      item.setFilter(filter);
      items.add(item);
    }
    return items;
  }
  
  protected void onPhotosLoaded(LinkedList<FilterItem> loadedItems)
  {
    activity.allFilters.clear();
    activity.allFilters.addAll(loadedItems);
    activity.defaultFilters = new LinkedList<FilterItem>();
    activity.extraFilters = new LinkedList<FilterItem>();
    for (int i = 0; i < activity.allFilters.size(); i++)
    {
      // A psFlag of 0 puts a filter in the extra set and any other value puts it in the default
      // set, keeping the loaded order in each.
      if (activity.allFilters.get(i).getFilter().getPsFlag() == 0) {
        activity.extraFilters.add(activity.allFilters.get(i));
      } else {
        activity.defaultFilters.add(activity.allFilters.get(i));
      }
    }
    activity.selectedFilters.clear();
    activity.selectedFilters.addAll(activity.defaultFilters);
    activity.unselectedFilters.clear();
    activity.unselectedFilters.addAll(activity.extraFilters);
    // The selected grid's adapter receives selectedFilters itself, so deletes and drags in that
    // grid change the activity's list directly.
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
    activity.progressDialog.dismiss();
    activity.hasChanged = true;
  }
  
  @Override
  protected LinkedList<FilterItem> doInBackground(Integer... counts)
  {
    return loadPhotos(counts);
  }
  
  @Override
  protected void onPostExecute(LinkedList<FilterItem> loadedItems)
  {
    onPhotosLoaded(loadedItems);
  }
}
