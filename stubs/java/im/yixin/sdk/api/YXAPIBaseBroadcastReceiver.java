// Stand-in for the Yixin share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {

    protected abstract String getAppId();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
