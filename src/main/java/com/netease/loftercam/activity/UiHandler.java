/*
 * Shows a short network error toast on the activity for message 4657 and ignores every other
 * message.
 */
package com.netease.loftercam.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 4657: the store could not be reached.
 */
class UiHandler extends Handler {
	final FilterTeamsActivity activity;

	UiHandler(FilterTeamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4657) {
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
}
