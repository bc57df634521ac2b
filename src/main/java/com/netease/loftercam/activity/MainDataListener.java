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
	public void onDirectoriesLoaded(final List<ArchiveGroup> groups, final ArchiveGroup latest) {
		if (activity.pickerListener == null || activity.resultListener == null) {
			// The pages register when the pager first lays them out; the folders go to them then.
			activity.viewPager.post(new Runnable() {
				@Override
				public void run() {
					onDirectoriesLoaded(groups, latest);
				}
			});
			return;
		}
		activity.pickerListener.onListReady(groups);
		activity.resultListener.onArchiveReady(latest);
	}
}
