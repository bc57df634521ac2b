/*
 * Dismisses the photo menu popup when its close button is clicked; the activity reference is kept
 * but not read here.
 */
package com.netease.loftercam.activity;

import android.view.View;

class MenuPopupDismissListener implements View.OnClickListener {
	final PhotoMenuPopup popup;
	final PhotoGalleryActivity activity;

	MenuPopupDismissListener(PhotoMenuPopup popup, PhotoGalleryActivity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
