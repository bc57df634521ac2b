/*
 * Keeps every link the page follows in the same WebView: it loads the URL itself and returns true
 * to mark the navigation as handled.
 */
package com.netease.loftercam.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient {
	final PopularizedWebActivity activity;
	
	WebViewUrlClient(PopularizedWebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
