/*
 * Click listener for a button in a custom dialog view: a click dismisses the dialog passed at
 * construction and does nothing else.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Back button of the delete confirmation: closes it.
 */
class GalleryDialogDismissListener implements View.OnClickListener {
	final PhotoGalleryActivity activity;
	final AlertDialog dialog;

	GalleryDialogDismissListener(PhotoGalleryActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
