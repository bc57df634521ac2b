package com.netease.loftercam.activity;

import android.preference.PreferenceManager;
import android.view.View;

/**
 * Start button of the guide: remembers that the guide was seen, then opens the main screen.
 */
class GuideSaveClickListener implements View.OnClickListener {
	final GuideNewActivity activity;

	GuideSaveClickListener(GuideNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.prefsEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		activity.prefsEditor.putBoolean("loft_guide_300", false);
		activity.prefsEditor.commit();
		activity.goToMain();
	}
}
