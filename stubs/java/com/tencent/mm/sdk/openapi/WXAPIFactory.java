// Stand-in for the WeChat share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** The requests each API was sent. */
    public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return sent.add(req);
            }
        };
    }
}
