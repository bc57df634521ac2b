// Stand-in for the Yixin share SDK (its app is not on this machine): the API keeps the requests
// it is sent and sends nothing.
package im.yixin.sdk.api;

public class YXMessage {

    public YXImageMessageData messageData;
    public byte[] thumbData;
}
