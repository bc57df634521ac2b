/*
 * Finishes the camera activity whenever the dialog it is attached to is dismissed, by any route.
 */
package com.netease.loftercam.activity;

import android.content.DialogInterface;

class FinishOnDismissListener
  implements DialogInterface.OnDismissListener
{
  final UseCameraActivity activity;
  
  FinishOnDismissListener(UseCameraActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    activity.finish();
  }
}
