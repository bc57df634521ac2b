package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of a confirm dialog. It only dismisses, and the camera activity keeps running.
 */
class ConfirmDialogCancelListener
  implements View.OnClickListener
{
  final UseCameraActivity activity;
  final AlertDialog dialog;
  
  ConfirmDialogCancelListener(UseCameraActivity paramUseCameraActivity, AlertDialog paramAlertDialog)
  {
    activity = paramUseCameraActivity;
    dialog = paramAlertDialog;
  }
  
  @Override
  public void onClick(View arg1)
  {
    dialog.dismiss();
  }
}
