/*
 * Click listener that closes its dialog and then finishes the filter detail activity.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class FilterDownloadDialogFinishListener implements View.OnClickListener {
	final FilterTeamDetailActivity activity;
	final AlertDialog dialog;

	FilterDownloadDialogFinishListener(
			FilterTeamDetailActivity filterteamdetailactivity,
			AlertDialog alertdialog) {
		super();
		activity = filterteamdetailactivity;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View view) {
		// Dismissing first closes the dialog window before the activity that owns it is finished.
		dialog.dismiss();
		activity.finish();
	}
}
