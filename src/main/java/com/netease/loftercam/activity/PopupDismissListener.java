package com.netease.loftercam.activity;

import android.widget.PopupWindow;

/**
 * When a gallery popup closes, the gallery is no longer dimmed.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PhotoGalleryActivity activity;

	PopupDismissListener(PhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.setBackgroundAlpha(1f);
	}
}
