/*
 * Routes clicks on the filter detail screen by view id: download, the three share icons and like
 * go to activity methods, unknown ids are ignored, and only the back control reaches the leave
 * logic. Leaving is immediate unless a download is running; in that case a confirm dialog offers
 * stay, which dismisses it, or quit, which dismisses it and finishes the activity.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.loftercam.utils.ImageUtils;

class FilterTeamClickListener implements View.OnClickListener {
	final FilterTeamDetailActivity activity;

	FilterTeamClickListener(FilterTeamDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			return;

		case R.id.filterDetailDownloadBtn:
			activity.startDownload();
			return;

		case R.id.filterDetailYujianBack:
			// Break rather than return, so that the back click reaches the leave check below.
			break;
		case R.id.filterDetailShareImg:
			activity.handleShareAction(2);
			return;

		case R.id.filterDetailWeiboImg:
			activity.handleShareAction(0);
			return;

		case R.id.filterDetailCopyImg:
			activity.handleShareAction(1);
			return;

		case R.id.filterDetailLikeLayout:
			activity.toggleLike();
			return;
		}
		// While a download is running, ask before leaving
		if (activity.downloading) {
			View dialogView = LayoutInflater.from(
					activity).inflate(R.layout.leave_download_dialog,
					null);
			AlertDialog alertDialog = new AlertDialog.Builder(
					activity, R.style.BlankAlertDialog).create();
			alertDialog.setView(dialogView, 0, 0, 0, 0);
			// The dialog is shown before its child views are looked up and styled.
			alertDialog.show();
			TextView quitButton = (TextView) dialogView.findViewById(R.id.leave_quit);
			TextView stayButton = (TextView) dialogView.findViewById(R.id.leave_stay);
			// The message, quit and stay texts all use the same asset font.
			ImageUtils.setFontFromAsset(activity,
					"fonts/tiny0ypK6U.ttf", (TextView) dialogView
							.findViewById(R.id.leave_message));
			ImageUtils.setFontFromAsset(activity,
					"fonts/tiny0ypK6U.ttf", quitButton);
			ImageUtils.setFontFromAsset(activity,
					"fonts/tiny0ypK6U.ttf", stayButton);
			// Stay only closes the dialog, so the download carries on.
			stayButton
					.setOnClickListener(new FilterTeamDialogDismissListener(this,
							alertDialog));
			quitButton.setOnClickListener(new FilterTeamDialogFinishListener(this,
					alertDialog));
		} else {
			activity.finish();
		}
	}
}
