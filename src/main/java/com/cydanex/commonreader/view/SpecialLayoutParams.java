/*
 * Margin layout params that also carry a ViewHolder reference, so a child view's params can lead
 * back to its holder through getViewHolder.
 */
package com.cydanex.commonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SpecialLayoutParams extends ViewGroup.MarginLayoutParams {

    /**
     * Package-private and set by no constructor, so it stays null until code in this package
     * assigns it.
     */
    ViewHolder mViewHolder;


    public SpecialLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public SpecialLayoutParams(int width, int height) {
        super(width, height);
    }

    public SpecialLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public SpecialLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }


    public ViewHolder getViewHolder() {
        return mViewHolder;
    }

}
