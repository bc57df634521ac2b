// Stand-in for the Weibo share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
