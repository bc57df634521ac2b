// Stand-in for the Weibo share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

    public String transaction;
    public WeiboMultiMessage multiMessage;
}
