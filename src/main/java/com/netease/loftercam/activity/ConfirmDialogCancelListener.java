/*
 * Click handler that dismisses the dialog it was constructed with and changes nothing else on the
 * camera screen.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class ConfirmDialogCancelListener
  implements View.OnClickListener
{
  final UseCameraActivity activity;
  final AlertDialog dialog;
  
  ConfirmDialogCancelListener(UseCameraActivity activity, AlertDialog dialog)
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
