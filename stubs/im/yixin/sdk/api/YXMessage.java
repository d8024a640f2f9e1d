/*
 * Stand-in for the Yixin open SDK's YXMessage (im.yixin.sdk.api): one message shared to Yixin.
 */
package im.yixin.sdk.api;

public class YXMessage {

    /** The content of a message: text, picture, web page, music or video. */
    public interface YXMessageData {
    }

    public YXMessageData messageData;
    public String title;
    public String description;
    public byte[] thumbData;

    public YXMessage() {
    }

    public YXMessage(YXMessageData messageData) {
        this.messageData = messageData;
    }
}
