/*
 * Holds the content of one share request. Only the static factories can build it, and each factory
 * fixes the share type and fills just the fields its channel reads. There are no setters, so a
 * body does not change after the factory returns. The channel reads it through the getters once
 * forBody has stored it.
 */
package com.easy.share.base;

import android.graphics.Bitmap;

/**
 * What one share sends. Share types: 1 = text or image, 2 = web page, 3 = music, 4 = video.
 * Bitmaps marked for auto recycling are freed by the channel once the request is built.
 */
public class ShareBody {

    /**
     * The factories in this class only produce 1 or 2: the bitmap-only factories use 1 and the
     * title, text and link factories use 2.
     */
    private int shareType;
    private String title;
    private String text;
    private String shareUrl;
    private Bitmap bitmap;
    private String imgPath;
    private boolean isTimeLine;
    private boolean isQzone;
    private boolean autoRecycleImage;

    /**
     * The type is the only argument, so every other field keeps its default (null or false) until
     * a factory fills it.
     */
    private ShareBody(int shareType) {
        this.shareType = shareType;
    }

    public static ShareBody createQQImage(Bitmap bitmap) {
        ShareBody body = new ShareBody(1);
        body.bitmap = bitmap;
        return body;
    }

    public static ShareBody createWBImage(Bitmap bitmap) {
        ShareBody body = new ShareBody(1);
        body.bitmap = bitmap;
        return body;
    }

    public static ShareBody createWXImage(Bitmap bitmap, boolean isTimeLine) {
        ShareBody body = new ShareBody(1);
        body.bitmap = bitmap;
        body.isTimeLine = isTimeLine;
        return body;
    }

    /**
     * The image is given as a file path here, so bitmap stays null and autoRecycleImage stays
     * false.
     */
    public static ShareBody createQQTextImageByPath(String title, String text, String shareUrl, String imgPath) {
        ShareBody body = new ShareBody(2);
        body.title = title;
        body.text = text;
        body.shareUrl = shareUrl;
        body.imgPath = imgPath;
        return body;
    }

    public static ShareBody createQzoneTextImageByPath(String title, String text, String shareUrl, String imgPath) {
        // Builds on the QQ factory, so a Qzone body carries the same type 2 fields and differs
        // only by isQzone.
        ShareBody body = createQQTextImageByPath(title, text, shareUrl, imgPath);
        body.isQzone = true;
        return body;
    }

    /**
     * The thumbnail bitmap is made for this share only, so it is recycled after sending.
     */
    public static ShareBody createWXWebPage(String title, String text, String shareUrl, Bitmap bitmap, boolean isTimeLine) {
        ShareBody body = new ShareBody(2);
        body.title = title;
        body.text = text;
        body.shareUrl = shareUrl;
        body.bitmap = bitmap;
        body.isTimeLine = isTimeLine;
        // No other factory sets this flag, so bitmaps passed to the image factories are left for
        // the caller to free.
        body.autoRecycleImage = true;
        return body;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean isTimeLine() {
        return isTimeLine;
    }

    public boolean isQzone() {
        return isQzone;
    }

    public boolean isAutoRecycleImage() {
        return autoRecycleImage;
    }
}
