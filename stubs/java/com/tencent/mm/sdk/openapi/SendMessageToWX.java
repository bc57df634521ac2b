// Stand-in for the WeChat share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
