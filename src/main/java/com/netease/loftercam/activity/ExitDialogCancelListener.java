/*
 * Returns the sort screen to its default filter layout. The selected grid gets back its stored
 * height and top margin and shows defaultFilters, while the other grid shows extraFilters. Edit
 * mode ends, and the confirm button and bottom bar reappear before the dialog closes.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

class ExitDialogCancelListener
  implements View.OnClickListener
{
  final SortFilterOrderActivity activity;
  final AlertDialog dialog;
  
  ExitDialogCancelListener(SortFilterOrderActivity activity, AlertDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v)
  {
    RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams)activity.filterGrid.getLayoutParams();
    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(oldParams.width, activity.gridHeight);
    newParams.setMargins(0, activity.marginTop, 0, 0);
    activity.filterGrid.setLayoutParams(newParams);
    // clearItems empties the activity's selectedFilters and unselectedFilters before the adapters
    // switch to the default lists, so both activity lists are left empty; RefreshListRunnable
    // refills them from the defaults when both are empty.
    activity.dragAdapter.clearItems();
    activity.dragAdapter.setItems(activity.defaultFilters);
    activity.dragAdapter.notifyDataSetChanged();
    activity.gridAdapter.clearItems();
    activity.gridAdapter.setItems(activity.extraFilters);
    activity.gridAdapter.notifyDataSetChanged();
    // Reset is hidden while confirm and the bottom bar are shown.
    activity.resetButton.setVisibility(View.INVISIBLE);
    activity.confirmButton.setVisibility(View.VISIBLE);
    activity.dragAdapter.setEditMode(false);
    activity.dragAdapter.notifyDataSetChanged();
    activity.bottomBar.setVisibility(View.VISIBLE);
    activity.gridAdapter.notifyDataSetChanged();
    dialog.dismiss();
  }
}
