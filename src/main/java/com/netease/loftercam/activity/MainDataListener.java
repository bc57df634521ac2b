package com.netease.loftercam.activity;

import com.netease.loftercam.model.ArchiveGroup;
import com.netease.loftercam.utils.PhotoDirectoryCallback;

import java.util.List;

/**
 * Hands the scanned folders to the photo page and the app's own folder to the archive page.
 */
class MainDataListener implements PhotoDirectoryCallback {
	final MainActivity activity;

	MainDataListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDirectoriesLoaded(List<ArchiveGroup> groups, ArchiveGroup latest) {
		if (activity.pickerListener != null) {
			activity.pickerListener.onListReady(groups);
		}
		if (activity.resultListener != null) {
			activity.resultListener.onArchiveReady(latest);
		}
	}
}
