/*
 * Shows a web page in a ProgressWebView, either an advertisement or an author's page, chosen by
 * the "source_activity" extra. initWebView picks the URL, attaches the download listener and
 * WebViewUrlClient, then turns on JavaScript, wide viewport, zoom and cache-first loading. The
 * back key walks the page history before closing, and the EventIds pause and resume hooks run only
 * for source 2.
 */
package com.netease.loftercam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.netease.loftercam.R;
import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.view.ProgressWebView;

/**
 * Web page activity, display advertisements and weibo published by author.
 */

public class PopularizedWebActivity extends Activity {

    /**
     * Defaults to 2. 2 loads "advertisement_url" and 3 loads "author_weibo_url"; any other value
     * leaves url null.
     */
    int sourceActivity;
    
    private ProgressWebView webView;
    private ImageView closeButton;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularized_web);

        webView = (ProgressWebView) findViewById(R.id.popularized_webview);
        closeButton = (ImageView) findViewById(R.id.close_button);

        initWebView();


    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        sourceActivity = getIntent().getIntExtra("source_activity", 2);

        if (sourceActivity == 2) {
            url = getIntent().getStringExtra("advertisement_url");
        } else if (sourceActivity == 3) {
            url = getIntent().getStringExtra("author_weibo_url");
        }

        webView.setDownloadListener(new FileDownloadListener(this));
        // loadUrl is called before the WebViewClient and the settings below are applied.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewUrlClient(this));
        
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //自动适配布局
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //启用WebView的缩放功能
        webSettings.setBuiltInZoomControls(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, before going to the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        closeButton.
                setOnClickListener(new FinishActivityClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through history first; with none left it finishes, and the key still
            // reaches super.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause and resume hooks both check for source 2, so they stay paired.
        if (sourceActivity == 2) {
            EventIds.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sourceActivity == 2) {
            EventIds.onResume(this);
        }
    }
}
