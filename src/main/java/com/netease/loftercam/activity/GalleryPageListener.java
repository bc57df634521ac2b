/*
 * Only page selection is handled; the two scroll callbacks are empty.
 */
package com.netease.loftercam.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the gallery's current photo and its "i / n" indicator on the page shown.
 */
class GalleryPageListener implements ViewPager.OnPageChangeListener {
	final PhotoGalleryActivity activity;

	GalleryPageListener(PhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPosition = position;
		// photoList must hold one path per pager page, or get(position) throws.
		activity.currentPath = activity.photoList.get(position);
		// Position is zero-based and the indicator one-based: selecting page 0 of 12 shows "1 /
		// 12".
		activity.pageIndicator.setText((position + 1) + " / " + activity.photoList.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
