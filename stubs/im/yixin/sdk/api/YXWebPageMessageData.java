/*
 * Stand-in for the Yixin open SDK's YXWebPageMessageData (im.yixin.sdk.api): message content.
 */
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {

    public String webPageUrl;
}
