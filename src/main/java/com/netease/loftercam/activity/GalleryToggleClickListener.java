/*
 * Both bars always switch together.
 */
package com.netease.loftercam.activity;

import android.view.View;

/**
 * A tap on the photo shows or hides the bars.
 */
class GalleryToggleClickListener implements View.OnClickListener {
	final PhotoGalleryActivity activity;

	GalleryToggleClickListener(PhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The bottom bar's state decides for both, so the top bar follows it even if the two had
		// differed. INVISIBLE keeps their layout space.
		int visibility = activity.bottomBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
		activity.bottomBar.setVisibility(visibility);
		activity.topBar.setVisibility(visibility);
	}
}
