/*
 * Fetches a Weixin result Bundle for an authorization code as a BackgroundTask. doInBackground
 * turns the code into a query URL with WeixinNetUtils.request and has WeixinHandler.requestBundle
 * load the Bundle for owner. onPostExecute casts the result back and hands it to
 * owner.authListener.
 */
package com.umeng.socialize.weixin.response;

import android.os.Bundle;

import com.umeng.socialize.bean.ShareMedia;
import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.weixin.net.WeixinNetUtils;

/**
 * 异步获取微信bundle的task
 */
class WeixinBundleTask extends BackgroundTask {
    final WeixinHandler owner;
    final String code;

    WeixinBundleTask(WeixinHandler owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    protected void handleBundle(Bundle bundle) {
        super.onPostExecute(bundle);

        // The platform is read from owner.toCircle when the result is handled, not when the task
        // is created.
        ShareMedia shareMedia = owner.toCircle ? ShareMedia.WEIXIN_CIRCLE : ShareMedia.WEIXIN;
        owner.authListener.onComplete(bundle, shareMedia);

    }

    @Override
    protected void onPostExecute(Object o) {
        handleBundle((Bundle) o);
    }

    @Override
    protected Object doInBackground() {
        return fetchBundle();
    }

    protected Bundle fetchBundle() {
        String queryURL = WeixinNetUtils.request(code);
        return WeixinHandler.requestBundle(owner, queryURL);
    }
}
