/*
 * Finishes the given activity when the view it is attached to is clicked.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
	final Activity activity;

	FinishActivityClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
