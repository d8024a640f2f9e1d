/*
 * Sets item spacing for a RecyclerView whose adapter is a BookFavAdapter. The four pixel offsets
 * are read once from dimension resources in the constructor. A header row, when the adapter has
 * one, gets its own horizontal and top padding, and every other item gets the regular gaps. Bottom
 * offsets stay zero.
 */
package com.galtavia.reader.ui.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.adapter.BookFavAdapter;

public class BookFavDecoration extends RecyclerView.ItemDecoration {

    private int mHeaderHorPadding, mHeaderTopPadding;
    private int mHorPadding, mVerPadding;

    public BookFavDecoration(Context context) {
        mHeaderHorPadding = context.getResources().getDimensionPixelOffset(R.dimen.book_fav_head_hor_padding);
        mHeaderTopPadding = context.getResources().getDimensionPixelOffset(R.dimen.book_fav_head_top_padding);
        mHorPadding = context.getResources().getDimensionPixelOffset(R.dimen.galtavia_dp_10);
        mVerPadding = context.getResources().getDimensionPixelOffset(R.dimen.book_fav_ver_gap);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        final BookFavAdapter adapter = (BookFavAdapter) parent.getAdapter();

        // Position 0 counts as the header only when the adapter reports at least one header
        // layout. Otherwise, and for a view with no adapter position (-1), the regular item
        // offsets apply.
        if (position == 0 && adapter.getHeaderLayoutCount() != 0) {
            outRect.left = outRect.right = mHeaderHorPadding;
            outRect.top = mHeaderTopPadding;
            return;
        }

        outRect.left = outRect.right = mHorPadding;
        outRect.top = mVerPadding;
    }
}
