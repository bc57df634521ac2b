/*
 * Runs a query for a map as a BackgroundTask. doInBackground builds a URL from the query text with
 * WeixinNetUtils.request and loads the map through owner.requestMap. onPostExecute casts the
 * result back, derives a status code from the map's errcode entry and passes both to the listener.
 */
package com.umeng.socialize.weixin.response;

import android.text.TextUtils;

import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.net.WeixinNetUtils;

import java.util.Map;

/**
 * 获取map的异步task
 */
class WeixinMapTask extends BackgroundTask {
    final WeixinHandler owner;
    final StringBuilder query;
    final SocializeListeners.UMDataListener listener;

    WeixinMapTask(WeixinHandler owner, StringBuilder builder, SocializeListeners.UMDataListener listener) {
        this.owner = owner;
        this.query = builder;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Object o) {
        handleMap((Map) o);
    }

    protected void handleMap(Map map) {
        super.onPostExecute(map);

        // With no errcode or an empty one the code is 200, otherwise the text is parsed. For
        // example, "40001" gives 40001, and text that is not an integer makes parseInt throw
        // NumberFormatException before the listener is called.
        Object codeStr = map.get("errcode");
        int code = 0;
        if (codeStr == null || TextUtils.isEmpty(codeStr.toString())) {
            code = 200;
        } else {
            code = Integer.parseInt(codeStr.toString());
        }
        listener.onComplete(code, map);

    }

    @Override
    protected Object doInBackground() {
        return fetchMap();
    }

    protected Map fetchMap() {
        String queryURL = WeixinNetUtils.request(query.toString());
        return owner.requestMap(queryURL);
    }
}
