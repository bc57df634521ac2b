/*
 * Click handler for the cancel button of the feedback image menu; it dismisses that dialog and
 * leaves the image list untouched.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogClickListener
  implements View.OnClickListener
{
  final FeedbackImageClickListener parent;
  final AlertDialog dialog;
  
  CloseDialogClickListener(FeedbackImageClickListener parent, AlertDialog dialog)
  {
    this.parent = parent;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v)
  {
    dialog.dismiss();
  }
}
