package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * The button of the dialog for a picture that cannot be read: closes the editor.
 */
class ImageRenderExitDialogListener implements View.OnClickListener {
	final ImageRenderActivity activity;
	final AlertDialog dialog;

	ImageRenderExitDialogListener(ImageRenderActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
