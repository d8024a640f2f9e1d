/*
 * Stand-in for the Yixin open SDK's YXTextMessageData (im.yixin.sdk.api): message content.
 */
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessage.YXMessageData {

    public String text;
}
