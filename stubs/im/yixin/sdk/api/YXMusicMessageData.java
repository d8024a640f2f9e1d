/*
 * Stand-in for the Yixin open SDK's YXMusicMessageData (im.yixin.sdk.api): message content.
 */
package im.yixin.sdk.api;

public class YXMusicMessageData implements YXMessage.YXMessageData {

    public String musicUrl;
}
