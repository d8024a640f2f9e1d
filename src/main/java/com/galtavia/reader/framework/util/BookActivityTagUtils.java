/*
 * Shows or hides a book's activity tag. With no activity info, or for a testimonial book, the view
 * is set to GONE. Otherwise the view is shown, and a sale or free icon is loaded into it with only
 * the top-left corner rounded.
 */
package com.galtavia.reader.framework.util;

import android.view.View;
import android.widget.ImageView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;

public class BookActivityTagUtils {

    /**
     * imageView must not be null, since both branches read its visibility.
     */
    public static void setBookActivityTag(BookActivityInfo info, boolean isTesTimonialBook, ImageView imageView) {
        if (info == null || isTesTimonialBook) {
            setViewVisibility(imageView, View.GONE);
        } else {
            setViewVisibility(imageView, View.VISIBLE);
            // 类型 2 为折扣活动，其余为免费活动
            int resId = info.getType() == 2 ? R.drawable.icon_tag_sale : R.drawable.icon_tag_free;
            ImageLoadConfig loadConfig = new ImageLoadConfig.Builder()
                    .setResId(resId)
                    .setImageView(imageView)
                    .setRadius(4, ImageLoadConfig.CornerType.TOP_LEFT)
                    .build();
            ImageLoader.INSTANCE.load(loadConfig);
        }
    }

    /**
     * setVisibility is called only when the value actually differs, which skips redundant updates.
     */
    private static void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

}
