package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Puts the sort screen back to the default filter split and layout, then closes the dialog.
 */
class ExitDialogCancelListener
  implements View.OnClickListener
{
  final SortFilterOrderActivity activity;
  final AlertDialog dialog;
  
  ExitDialogCancelListener(SortFilterOrderActivity paramSortFilterOrderActivity, AlertDialog paramAlertDialog)
  {
    activity = paramSortFilterOrderActivity;
    dialog = paramAlertDialog;
  }
  
  @Override
  public void onClick(View arg1)
  {
    // The grid's parent must be a RelativeLayout or this cast throws. The current width is kept,
    // and the height and top margin return to the stored values.
    RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams)activity.filterGrid.getLayoutParams();
    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(oldParams.width, activity.gridHeight);
    newParams.setMargins(0, activity.marginTop, 0, 0);
    activity.filterGrid.setLayoutParams(newParams);
    activity.dragAdapter.clearItems();
    activity.dragAdapter.setItems(activity.defaultFilters);
    activity.dragAdapter.notifyDataSetChanged();
    activity.gridAdapter.clearItems();
    activity.gridAdapter.setItems(activity.extraFilters);
    activity.gridAdapter.notifyDataSetChanged();
    // 4 is INVISIBLE and 0 is VISIBLE, so reset is hidden while confirm and the bottom bar are
    // shown.
    activity.resetButton.setVisibility(4);
    activity.confirmButton.setVisibility(0);
    activity.dragAdapter.setEditMode(false);
    activity.dragAdapter.notifyDataSetChanged();
    activity.bottomBar.setVisibility(0);
    activity.gridAdapter.notifyDataSetChanged();
    dialog.dismiss();
  }
}
