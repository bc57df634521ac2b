/*
 * Click handler shared by the tab views and the camera logo.
 */
package com.netease.loftercam.activity;

import android.content.Intent;
import android.view.View;

/**
 * Tabs switch the pages; the camera logo opens the camera.
 */
class MainTabClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainTabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The camera logo returns early, so it never changes the page.
		if (id == R.id.cameralogo) {
			activity.startActivity(new Intent(activity, UseCameraActivity.class));
			return;
		}
		// Any id other than the photo and archive tabs maps to page 2, so every other view routed
		// here opens the third page.
		int page = id == R.id.tab_photo ? 0 : id == R.id.tab_archive ? 1 : 2;
		activity.viewPager.setCurrentItem(page);
		activity.selectTab(page);
	}
}
