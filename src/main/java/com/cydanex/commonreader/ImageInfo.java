/*
 * Immutable pair of an image's href and the reading position where it appears, passed to the
 * picture browser.
 */
package com.cydanex.commonreader;

/**
 * 书中一张图片: 地址和所在位置
 */
public class ImageInfo {
    private String mImageHref;
    private BookProgress mBookProgress;

    public ImageInfo(String imageHref, BookProgress bookProgress) {
        mImageHref = imageHref;
        mBookProgress = bookProgress;
    }

    public String getImageHref() {
        return mImageHref;
    }

    public BookProgress getBookProgress() {
        return mBookProgress;
    }
}
