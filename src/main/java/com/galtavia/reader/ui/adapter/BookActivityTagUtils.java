/*
 * Shows or hides the corner tag image for a book activity. It picks one of two drawables from the
 * activity type and loads it through the shared image loader with a rounded top-left corner.
 */
package com.galtavia.reader.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;

public class BookActivityTagUtils {


    /**
     * Hides the tag when there is no activity or the caller asks to hide it. ivTag must be
     * non-null in either case, because setViewVisibility reads its current visibility.
     */
    public static void setBookActivityTag(BookActivityInfo activityInfo, boolean isHide, ImageView ivTag) {
        if (activityInfo == null || isHide) {
            setViewVisibility(ivTag, View.GONE);
        }else {
            setViewVisibility(ivTag, View.VISIBLE);
            int resourId;
            // Type 2 selects the sale drawable; every other type, including unexpected values,
            // falls back to the free drawable.
            if (activityInfo.getType() == 2) {
                resourId = R.drawable.icon_tag_sale;
            }else {
                resourId = R.drawable.icon_tag_free;
            }
            ImageLoadConfig config = new ImageLoadConfig.Builder()
                    .setResId(resourId)
                    .setImageView(ivTag)
                    .setRadius(4, ImageLoadConfig.CornerType.TOP_LEFT)
                    .build();
            ImageLoader.INSTANCE.load(config);
        }
    }

    /**
     * Calls setVisibility only when the requested value differs from the current one.
     */
    private static void setViewVisibility(View view, int flag) {
        if (view.getVisibility() != flag) {
            view.setVisibility(flag);
        }
    }
}
