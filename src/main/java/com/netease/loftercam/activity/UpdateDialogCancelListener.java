/*
 * Dismisses the given dialog when clicked, then starts the update service at once if Wi-Fi is
 * available. Otherwise it first shows a confirmation dialog that uses the asset font and the WLAN
 * update title. Its negative button only dismisses that dialog, through UpdateCancelListener, and
 * its positive button dismisses it and starts the update, through UpdateConfirmListener.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.loftercam.R;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.utils.NetworkUtils;

class UpdateDialogCancelListener implements View.OnClickListener {
	final SettingsActivity activity;
	final AlertDialog dialog;

	UpdateDialogCancelListener(SettingsActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (!NetworkUtils.isWifiAvailable(activity)) {
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);
			AlertDialog dialog2 = new AlertDialog.Builder(activity, R.style.BlankAlertDialog).create();
			// The zero spacing removes the dialog's padding around the custom layout.
			dialog2.setView(view, 0, 0, 0, 0);
			TextView titleText = (TextView) view.findViewById(R.id.dialog_title);
			TextView positiveButton = (TextView) view.findViewById(R.id.dialog_positive_button);
			TextView negativeButton = (TextView) view.findViewById(R.id.dialog_negative_button);
			titleText.setText(R.string.dialog_wlan_update_title);
			ImageUtils.setFontFromAsset(activity, "fonts/tiny0ypK6U.ttf", titleText);
			ImageUtils.setFontFromAsset(activity, "fonts/tiny0ypK6U.ttf", positiveButton);
			ImageUtils.setFontFromAsset(activity, "fonts/tiny0ypK6U.ttf", negativeButton);
			dialog2.show();
			// Both button listeners take this listener so that UpdateConfirmListener can reach the
			// settings activity through its activity field.
			negativeButton.setOnClickListener(new UpdateCancelListener(this, dialog2));
			positiveButton.setOnClickListener(new UpdateConfirmListener(this, dialog2));
		} else {
			activity.startUpdateService();
		}
	}
}
