/*
 * Click listener that dismisses its dialog and leaves the filter detail activity running.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class FilterDownloadDialogDismissListener implements View.OnClickListener {
	final FilterTeamDetailActivity activity;
	final AlertDialog dialog;

	FilterDownloadDialogDismissListener(
			FilterTeamDetailActivity filterteamdetailactivity,
			AlertDialog alertdialog) {
		super();
		activity = filterteamdetailactivity;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View view) {
		// Only the dialog closes, whereas the finish listener also ends the activity.
		dialog.dismiss();
	}
}
