package com.netease.loftercam.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    /**
     * Reference to the container View
     */
    final ProgressWebView owner;

    /**
     * Constructor
     * @param owner The container View of which this Client is a member
     */
    public ProgressChromeClient(ProgressWebView owner) {
        this.owner = owner;
    }

    /**
     * Pass on progress updates to the view
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 100 means loading finished, so the bar is hidden. Any lower value shows the bar again,
        // so the next page load shows progress.
        if (newProgress == 100) {
            owner.progressBar.setVisibility(View.GONE);
        } else {
            if (owner.progressBar.getVisibility() == View.GONE) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }
            owner.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
