/*
 * Dialog button handler that opens the URI from a string resource with a VIEW intent, then closes
 * the dialog.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.netease.loftercam.R;

class OpenLinkClickListener implements DialogInterface.OnClickListener {
	final Activity activity;

	OpenLinkClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If no installed app can view the URI, startActivity throws and dismiss is never reached.
		Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse(activity.getString(R.string.git_link)));
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
