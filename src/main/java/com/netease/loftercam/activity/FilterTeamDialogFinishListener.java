/*
 * Quit button handler for the leave dialog: it dismisses the dialog, then finishes the detail
 * activity reached through the parent click listener.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class FilterTeamDialogFinishListener implements View.OnClickListener {
	final FilterTeamClickListener parent;
	final AlertDialog dialog;

	FilterTeamDialogFinishListener(FilterTeamClickListener p,
			AlertDialog alertdialog) {
		super();
		parent = p;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		parent.activity.finish();
	}
}
