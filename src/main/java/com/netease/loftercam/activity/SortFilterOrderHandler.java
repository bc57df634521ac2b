/*
 * Ends the sort screen when a message with what code 1 arrives. It returns result code 1 with
 * is_sorted set to true, dismisses the waiting dialog and finishes the activity. Every other code
 * is ignored except for the call to super.
 */
package com.netease.loftercam.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SortFilterOrderHandler extends Handler {
	final SortFilterOrderActivity activity;

	SortFilterOrderHandler(SortFilterOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			default:
				break;

			case 1:
				Intent intent = new Intent();
				
				intent.putExtra("is_sorted", true);
				activity.setResult(1, intent);
				activity.waitingDialog.dismiss();
				activity.finish();
				break;
		}
		super.handleMessage(msg);
	}
}
