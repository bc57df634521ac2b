/*
 * Opens SettingsActivity when tapped and records the visit with both DATracker and EventIds.
 */
package com.netease.loftercam.fragment;

import android.content.Intent;
import android.view.View;

import com.netease.loftercam.activity.SettingsActivity;
import com.netease.loftercam.share.EventIds;
import com.netease.mobidroid.DATracker;

/**
 * 进入设置页面的监听器
 */
class SettingsClickListener implements View.OnClickListener {

	final PhotoPickerFragment fragment;

	SettingsClickListener(final PhotoPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), SettingsActivity.class);
		fragment.startActivity(intent);
        // The events are logged after startActivity is called, so they are recorded even though
        // the new screen is already requested.
        DATracker.getInstance().trackEvent("进入设置页面");
        EventIds.logEvent(fragment.getActivity(), EventIds.CODE_5001);
	}

}
