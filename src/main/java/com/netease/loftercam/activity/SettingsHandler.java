/*
 * Handles the result of the update check on the settings screen and dismisses the progress dialog
 * for every message. What code 1 shows the update dialog when the activity's checking flag is set,
 * or a toast saying the latest version is installed. Code 2 shows a toast about a network error.
 * These codes match the ones UpdateCheckTask sends to the activity's mHandler.
 */
package com.netease.loftercam.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SettingsHandler extends Handler {
	final SettingsActivity activity;

	SettingsHandler(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		switch (msg.what) {
		case 1:
			if (activity.checking) {
				activity.showUpdateDialog();
			} else {
				Toast.makeText(activity, "您已安装最新版本", Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			Toast.makeText(activity, "网络连接出错，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
