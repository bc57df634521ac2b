/*
 * Click listener that dismisses its dialog and nothing else; the filter detail activity it stores
 * stays open.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class FilterTeamDetailDismissListener implements View.OnClickListener {
	final FilterTeamDetailActivity activity;
	final AlertDialog dialog;

	FilterTeamDetailDismissListener(
			FilterTeamDetailActivity filterteamdetailactivity,
			AlertDialog alertdialog) {
		super();
		activity = filterteamdetailactivity;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
