/*
 * Stand-in for the Yixin open SDK's SendMessageToYX (im.yixin.sdk.api): a share request.
 */
package im.yixin.sdk.api;

public class SendMessageToYX {

    public static class Req {
        public String transaction;
        public YXMessage message;
        public int scene;
    }
}
