// Stand-in for the Yixin share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package im.yixin.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class YXAPIFactory {

    /** The requests each API was sent. */
    public static final List<SendMessageToYX.Req> sent = new ArrayList<SendMessageToYX.Req>();

    public static IYXAPI createYXAPI(Context context, String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(SendMessageToYX.Req req) {
                return sent.add(req);
            }
        };
    }
}
