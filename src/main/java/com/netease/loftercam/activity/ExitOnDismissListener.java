/*
 * Finishes the camera activity whenever the dialog it is attached to is dismissed, by any route.
 */
package com.netease.loftercam.activity;

import android.content.DialogInterface;

class ExitOnDismissListener
  implements DialogInterface.OnDismissListener
{
  final UseCameraActivity activity;
  
  ExitOnDismissListener(UseCameraActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    activity.finish();
  }
}
