/*
 * Click handler that dismisses the dialog it was built with and changes nothing else on the camera
 * screen.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class DialogCloseClickListener
  implements View.OnClickListener
{
  final UseCameraActivity activity;
  final AlertDialog dialog;
  
  DialogCloseClickListener(UseCameraActivity activity, AlertDialog dialog)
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
