/*
 * Dismisses the WLAN update confirmation dialog when its negative button is clicked, without
 * starting the update; the listener reference is kept but not read here.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class UpdateCancelListener implements android.view.View.OnClickListener {
	final UpdateDialogCancelListener listener;
	final AlertDialog dialog;

	UpdateCancelListener(UpdateDialogCancelListener listener, AlertDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
