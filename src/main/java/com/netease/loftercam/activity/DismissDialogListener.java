/*
 * Click listener for a view inside a custom dialog: a click dismisses the dialog given to the
 * constructor and does nothing more.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of the start-up tip: closes it.
 */
class DismissDialogListener implements View.OnClickListener {
	final MainActivity activity;
	final AlertDialog dialog;

	DismissDialogListener(MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
