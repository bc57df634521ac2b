// Stand-in for the Yixin share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package im.yixin.sdk.api;

public class SendMessageToYX {

    public static class Req {
        public String transaction;
        public YXMessage message;
        public int scene;
    }
}
