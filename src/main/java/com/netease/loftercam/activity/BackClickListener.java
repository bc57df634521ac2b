package com.netease.loftercam.activity;

import android.view.View;

/**
 * The back button closes the screen.
 */
class BackClickListener implements View.OnClickListener {
	final FilterTeamsActivity activity;

	BackClickListener(FilterTeamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
