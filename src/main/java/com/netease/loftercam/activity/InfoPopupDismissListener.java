/*
 * Dismisses the photo info popup when its close button is clicked; the activity reference is kept
 * but not read here.
 */
package com.netease.loftercam.activity;

import android.view.View;

class InfoPopupDismissListener implements View.OnClickListener {
	final PhotoInfoPopup popup;
	final PhotoGalleryActivity activity;

	InfoPopupDismissListener(PhotoInfoPopup popup, PhotoGalleryActivity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
