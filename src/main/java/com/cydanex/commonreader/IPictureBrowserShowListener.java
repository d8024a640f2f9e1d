/*
 * Gets the tapped image and the list of images to browse.
 */
package com.cydanex.commonreader;

import java.util.List;

/**
 * 点击图片时由外部的图片浏览器显示
 */
public interface IPictureBrowserShowListener {
    void onPictureBrowserShow(ImageInfo imageInfo, List<ImageInfo> imageInfos);
}
