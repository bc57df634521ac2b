// Stand-in for the WeChat share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
