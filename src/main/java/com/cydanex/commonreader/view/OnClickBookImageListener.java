/*
 * Callback for a tapped book image, giving its on-screen rect, bitmap, caption, clip flag and
 * related image info entries.
 */
package com.cydanex.commonreader.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cydanex.commonreader.ImageInfo;

import java.util.List;

public interface OnClickBookImageListener {
	void onClickBookImage(Rect originalRect, Bitmap originalImage,
			String description, boolean isClip, ImageInfo imageInfo,
			List<ImageInfo> imageInfoList);
}
