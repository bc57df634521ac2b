/*
 * Dismisses the given dialog when clicked; it starts no update.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class UpdateDialogConfirmListener implements View.OnClickListener {
	final SettingsActivity activity;
	final AlertDialog dialog;

	UpdateDialogConfirmListener(SettingsActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
