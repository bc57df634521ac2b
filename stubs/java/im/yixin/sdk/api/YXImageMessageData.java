// Stand-in for the Yixin share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package im.yixin.sdk.api;

import android.graphics.Bitmap;

public class YXImageMessageData {

    public final Bitmap bitmap;

    public YXImageMessageData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
