/*
 * Dialog button handler that only closes its dialog, whichever button was pressed.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.content.DialogInterface;

class AlertDialogDismissListener implements DialogInterface.OnClickListener {
	final Activity activity;

	AlertDialogDismissListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
