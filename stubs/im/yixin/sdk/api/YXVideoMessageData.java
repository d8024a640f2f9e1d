/*
 * Stand-in for the Yixin open SDK's YXVideoMessageData (im.yixin.sdk.api): message content.
 */
package im.yixin.sdk.api;

public class YXVideoMessageData implements YXMessage.YXMessageData {

    public String videoUrl;
}
