/*
 * Dialog button handler that opens the wechat_download_link string with a view intent, then
 * dismisses the dialog.
 */
package com.netease.loftercam.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the page where WeChat can be downloaded.
 */
class WechatDownloadListener implements DialogInterface.OnClickListener {
	final ImageRenderActivity activity;

	WechatDownloadListener(ImageRenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Which button was pressed is not checked, so every button wired to this listener opens
		// the link.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.wechat_download_link))));
		dialog.dismiss();
	}
}
