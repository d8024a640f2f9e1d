package com.galtavia.reader.ui.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 书籍列表间距
 * Each book row keeps margin pixels on its sides and above it. An author's list starts with the
 * author header, which is left full width and without a gap.
 */
public class BookListItemDecoration extends RecyclerView.ItemDecoration {

    private boolean mIsAuthor;
    private int mMargin;

    public BookListItemDecoration(boolean isAuthor, int margin) {
        mIsAuthor = isAuthor;
        mMargin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION (-1), as for a row being removed, gets the normal margins.
        int position = parent.getChildAdapterPosition(view);
        if (mIsAuthor && position == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // No bottom offset: the gap between rows is the next row's top, so the last row has none
        // below it.
        outRect.set(mMargin, mMargin, mMargin, 0);
    }
}
