/*
 * Shares the gallery's current photo through the share entry at a fixed position when clicked. It
 * does nothing when there is no current path or when no file exists for that URI.
 */
package com.netease.loftercam.activity;

import com.netease.loftercam.utils.ImageUtils;
import android.net.Uri;
import android.view.View;


class PhotoShareClickListener implements View.OnClickListener {
	final PhotoGalleryActivity activity;
	final int position;

	PhotoShareClickListener(PhotoGalleryActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentPath != null && ImageUtils.fileExistsForUri(activity, Uri.parse(activity.currentPath))) {
			activity.shareImage(position, Uri.parse(activity.currentPath));
		}
	}
}
