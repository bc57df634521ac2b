/*
 * Stay button handler for the leave dialog: it dismisses the dialog, so the detail activity and
 * its download continue.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class FilterTeamDialogDismissListener implements View.OnClickListener {
	final FilterTeamClickListener parent;
	final AlertDialog dialog;

	FilterTeamDialogDismissListener(FilterTeamClickListener p,
			AlertDialog alertdialog) {
		super();
		parent = p;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
