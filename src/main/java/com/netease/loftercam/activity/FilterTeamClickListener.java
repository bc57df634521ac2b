package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.loftercam.utils.ImageUtils;

class FilterTeamClickListener implements View.OnClickListener {
	final FilterTeamDetailActivity activity;

	FilterTeamClickListener(FilterTeamDetailActivity filterteamdetailactivity) {
		super();
		activity = filterteamdetailactivity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			return;

		case 2131230906:
			activity.startDownload();
			return;

		// Only this id falls through to the leave check below; every other case returns.
		case 2131230931:
			break;
		case 2131230929:
			activity.handleShareAction(2);
			return;

		case 2131230923:
			activity.handleShareAction(0);
			return;

		case 2131230926:
			activity.handleShareAction(1);
			return;

		case 2131230914:
			activity.toggleLike();
			return;
		}
		// While a download is running, ask before leaving
		if (activity.downloading) {
			View view2 = LayoutInflater.from(
					activity).inflate(2130903055,
					null);
			AlertDialog alertdialog = (new android.app.AlertDialog.Builder(
					activity, 2131034120)).create();
			// The inflated layout is set with zero spacing before show().
			alertdialog.setView(view2, 0, 0, 0, 0);
			alertdialog.show();
			TextView textview = (TextView) view2.findViewById(2131230853);
			TextView textview1 = (TextView) view2.findViewById(2131230852);
			// The same asset font is applied to all three text views of the dialog.
			ImageUtils.setFontFromAsset(activity,
					"fonts/tiny0ypK6U.ttf", (TextView) view2
							.findViewById(2131230851));
			ImageUtils.setFontFromAsset(activity,
					"fonts/tiny0ypK6U.ttf", textview);
			ImageUtils.setFontFromAsset(activity,
					"fonts/tiny0ypK6U.ttf", textview1);
			// One text view only dismisses; the other finishes the activity through this listener.
			textview1
					.setOnClickListener(new FilterTeamDialogDismissListener(this,
							alertdialog));
			textview.setOnClickListener(new FilterTeamDialogFinishListener(this,
					alertdialog));
		} else {
			// With no download running, the activity closes without asking.
			activity.finish();
		}
	}
}
