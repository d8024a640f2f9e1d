/*
 * Stand-in for the Yixin open SDK's YXImageMessageData (im.yixin.sdk.api): a picture, as JPEG
 * bytes or as a local path.
 */
package im.yixin.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class YXImageMessageData implements YXMessage.YXMessageData {

    public byte[] imageData;
    public String imagePath;

    public YXImageMessageData() {
    }

    public YXImageMessageData(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
