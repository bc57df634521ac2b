/*
 * Turns a web view's download request into a system view intent launched from the owning activity,
 * so another app opens the file link.
 */
package com.netease.loftercam.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class FileDownloadListener implements DownloadListener {
	final PopularizedWebActivity activity;
	
	FileDownloadListener(PopularizedWebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// A null URL or any other scheme is silently ignored; the prefix check is case-sensitive.
		if ((url != null) && (url.startsWith("http://") || url.startsWith("https://"))) {
			activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}
	}
}
