package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Close button that only dismisses its dialog; any dismiss listener on that dialog still runs.
 */
class DialogCloseClickListener
  implements View.OnClickListener
{
  final UseCameraActivity activity;
  final AlertDialog dialog;
  
  DialogCloseClickListener(UseCameraActivity paramUseCameraActivity, AlertDialog paramAlertDialog)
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
