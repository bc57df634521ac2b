// Stand-in for the WeChat share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {

    public WXImageObject mediaObject;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap thumb) {
        thumbImage = thumb;
    }
}
