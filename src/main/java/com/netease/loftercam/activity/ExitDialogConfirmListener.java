/*
 * Closes the exit dialog and does nothing else, so the sort screen keeps its current lists and
 * layout.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class ExitDialogConfirmListener
  implements View.OnClickListener
{
  final SortFilterOrderActivity activity;
  final AlertDialog dialog;
  
  ExitDialogConfirmListener(SortFilterOrderActivity activity, AlertDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v)
  {
    dialog.dismiss();
  }
}
