/*
 * Removes one filter from the draggable selected grid and moves it to the unselected list;
 * DragGridAdapter attaches it to each cell's delete badge in edit mode.
 */
package com.netease.loftercam.activity;

import android.view.View;

import com.netease.loftercam.model.FilterItem;

class DeleteItemClickListener
  implements View.OnClickListener
{
  final DragGridAdapter adapter;
  final int position;
  
  DeleteItemClickListener(DragGridAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public void onClick(View v)
  {
    if (adapter.activity.filterGrid != null) {
      adapter.activity.filterGrid.cancelDrag();
    }
    // A new FilterItem with the same preview and filter goes into unselectedFilters before the
    // original is removed by the index captured when the cell was drawn.
    FilterItem item = new FilterItem();
    item.setPreview(adapter.items.get(position).getPreview());
    item.setFilter(adapter.items.get(position).getFilter());
    adapter.activity.unselectedFilters.add(item);
    adapter.items.remove(position);
    adapter.notifyDataSetChanged();
  }
}
