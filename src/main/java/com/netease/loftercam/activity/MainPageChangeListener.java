package com.netease.loftercam.activity;

import android.graphics.Matrix;
import android.support.v4.view.ViewPager;

/**
 * Moves the tab indicator with the pages and marks the tab of the page that settles.
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Each tab is the indicator's width plus its offset on both sides.
		float tabWidth = activity.indicatorWidth + 2 * activity.indicatorOffset;
		Matrix matrix = new Matrix();
		matrix.postTranslate(activity.indicatorOffset + tabWidth * (position + positionOffset), 0);
		activity.indicatorImage.setImageMatrix(matrix);
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
