package com.galtavia.reader.ui.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 收藏书籍网格间距
 * Spacing pixels between the cells of a grid of spanCount columns, shared so that every column is
 * as wide as the others; with includeEdge the grid's outer edges get the spacing too.
 */
public class ChoicenessCollectItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;

    public ChoicenessCollectItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes every item spans one column, so the column follows from the adapter position.
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // Example, 3 columns and spacing 30: left/right are 30/10, 20/20, 10/30; every column
            // loses 40 and each gap is 30.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // Example, 3 columns and spacing 30: left/right are 0/20, 10/10, 20/0; every column
            // loses 20 and inner gaps are 30. Integer division can make them differ by a pixel.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            // Without edges only rows after the first get space above.
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
