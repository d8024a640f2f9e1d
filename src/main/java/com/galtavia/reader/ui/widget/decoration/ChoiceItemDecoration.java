/*
 * Adds a fixed bottom gap, given in pixels to the constructor, below every RecyclerView item; the
 * other offsets stay as the base class leaves them.
 */
package com.galtavia.reader.ui.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChoiceItemDecoration extends RecyclerView.ItemDecoration {

    private int mMargin;

    public ChoiceItemDecoration(int margin) {
        mMargin = margin;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = mMargin;
    }
}
