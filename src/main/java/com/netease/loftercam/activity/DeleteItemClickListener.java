package com.netease.loftercam.activity;

import android.view.View;

import com.netease.loftercam.model.FilterItem;

class DeleteItemClickListener
  implements View.OnClickListener
{
  final DragGridAdapter adapter;
  final int position;
  
  DeleteItemClickListener(DragGridAdapter paramDragGridAdapter, int paramInt)
  {
    adapter = paramDragGridAdapter;
    position = paramInt;
  }
  
  @Override
  public void onClick(View arg1)
  {
    // Any drag in progress is cancelled before the list shrinks beneath it.
    if (adapter.activity.filterGrid != null) {
      adapter.activity.filterGrid.cancelDrag();
    }
    // The removed filter moves to the unselected list as a new item with the same preview and
    // filter.
    Object localObject = new FilterItem();
    ((FilterItem)localObject).setPreview(((FilterItem)adapter.items.get(position)).getPreview());
    ((FilterItem)localObject).setFilter(((FilterItem)adapter.items.get(position)).getFilter());
    adapter.activity.unselectedFilters.add(localObject);
    adapter.items.remove(position);
    adapter.notifyDataSetChanged();
  }
}
