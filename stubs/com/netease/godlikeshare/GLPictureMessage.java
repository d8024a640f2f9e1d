/*
 * Stand-in for the GodLike (Dashen) share SDK's GLPictureMessage (com.netease.godlikeshare).
 */
package com.netease.godlikeshare;

import java.util.List;

public class GLPictureMessage extends GLMessage {

    private List<byte[]> imagesData;
    private String text;

    public void setImagesData(List<byte[]> imagesData) {
        this.imagesData = imagesData;
    }

    public void setText(String text) {
        this.text = text;
    }
}
