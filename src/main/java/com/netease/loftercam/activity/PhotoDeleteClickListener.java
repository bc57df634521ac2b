/*
 * Deletes the photo at a fixed list position when clicked, then updates the gallery activity's
 * list, current index, current path and page indicator. First it resolves the photo's content URI
 * to a file path and removes a sibling .edit file. Then it deletes the content entry and changes
 * the activity's state according to sourceActivity. The confirming dialog is dismissed only when a
 * file path was found.
 */
package com.netease.loftercam.activity;

import com.netease.loftercam.utils.ImageUtils;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;


import java.io.File;

class PhotoDeleteClickListener implements View.OnClickListener {
	final PhotoGalleryActivity activity;
	final int position;
	final AlertDialog dialog;

	PhotoDeleteClickListener(PhotoGalleryActivity activity, int position, AlertDialog dialog) {
		this.activity = activity;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse(activity.photoList.get(position));
		String path;
		if (activity.sourceActivity == 1) {
			path = ImageUtils.getRealPathFromUri(activity, uri);
		} else {
			path = ImageUtils.getRealPathFromUri(activity, uri);
		}
		// When the URI resolves to no path, nothing is deleted and the dialog stays open.
		if (path != null) {
			if (path.contains(".jpg")) {
				// Cuts the path at the first ".jpg", so /x/IMG_1.jpg gives /x/IMG_1 and the file
				// /x/IMG_1.edit is deleted if it exists.
				path = path.substring(0, path.indexOf(".jpg"));
				File file = new File(path + ".edit");
				if (file.exists()) {
					file.delete();
				}
			}

			activity.getContentResolver().delete(uri, null, null);
			
			if (activity.sourceActivity == 1) {
				// True while at least two entries remain before removal; otherwise the branch
				// below empties the list.
				if (activity.photoList.size() - 1 > 0) {
					// Removes by value (the current path), not by index.
					activity.photoList.remove(activity.currentPath);
					// Deleting the last entry moves back one: with 3 photos and position 2, the
					// size drops to 2, so currentIndex becomes 1 and the indicator reads "2 / 2".
					if (position == activity.photoList.size()) {
						activity.currentIndex = position - 1;
					} else {
						activity.currentIndex = position;
					}
					activity.currentPath = activity.photoList.get(activity.currentIndex);
					activity.pageIndicator.setText(Integer.toString(Math.min(position, activity.photoList.size() - 1) + 1) + " / " + Integer.toString(activity.photoList.size()));
					activity.pagerAdapter.notifyDataSetChanged();
				} else {
					activity.photoList.remove(0);
					activity.finish();
				}
			} else if (activity.sourceActivity == 0) {
				if (activity.photoList.size() - 1 > 0) {
					// Removes by index here, unlike the value-based removal above.
					activity.photoList.remove(position);
					activity.pageIndicator.setText(Integer.toString(Math.min(position, activity.photoList.size() - 1) + 1) + " / " + Integer.toString(activity.photoList.size()));
					if (position == activity.photoList.size()) {
						activity.currentIndex = position - 1;
					} else {
						// When the deleted item was not the last, the index comes from
						// currentPosition rather than from position.
						activity.currentIndex = activity.currentPosition;
					}
					activity.currentPath = activity.photoList.get(activity.currentIndex);
					activity.pagerAdapter.notifyDataSetChanged();
				} else {
					// The last photo is gone, so the empty image and hint are shown and the pager,
					// indicator and bottom bar are hidden instead of closing the activity.
					activity.photoList.remove(0);
					activity.emptyImage.setVisibility(View.VISIBLE);
					activity.pageIndicator.setVisibility(View.INVISIBLE);
					activity.photoPager.setVisibility(View.INVISIBLE);
					activity.emptyHint.setVisibility(View.VISIBLE);
					activity.bottomBar.setVisibility(View.GONE);
				}
			}

			dialog.dismiss();
		}
	}
}
