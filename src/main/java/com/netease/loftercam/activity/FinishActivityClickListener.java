package com.netease.loftercam.activity;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
	final PopularizedWebActivity activity;

	FinishActivityClickListener(PopularizedWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
