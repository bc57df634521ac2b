// Stand-in for the WeChat share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject {

    public final Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
