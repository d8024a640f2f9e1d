/*
 * Draws a one-pixel line in the paint's color under rows of a RecyclerView. getItemOffsets
 * reserves mDividerHeight at the bottom of each row that hasDecoration accepts, and onDraw paints
 * a rectangle into that space; because both ask hasDecoration, the reserved gaps and drawn lines
 * always match. Subclasses can override hasDecoration to choose rows.
 */
package com.galtavia.reader.ui.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 * A one pixel line of dividerColor under each row, starting paddingLeft pixels from the left; the
 * last row has none unless includingLastItem is set.
 */
public class BaseDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private int mDividerHeight = 1;
    private int mPaddingLeft;
    private boolean mIncludingLastItem;

    public BaseDividerDecoration(int dividerColor, int paddingLeft) {
        this(dividerColor, paddingLeft, false);
    }

    public BaseDividerDecoration(int dividerColor, int paddingLeft, boolean includingLastItem) {
        mPaint.setColor(dividerColor);
        mPaddingLeft = paddingLeft;
        mIncludingLastItem = includingLastItem;
    }

    /**
     * Neither setter invalidates the list; the change shows on the next layout or draw.
     */
    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    public void setIncludingLastItem(boolean includingLastItem) {
        mIncludingLastItem = includingLastItem;
    }

    protected boolean hasDecoration(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // With 5 items, rows 0 to 3 get a line and row 4 only when mIncludingLastItem is set; a
        // view with no adapter position gets none.
        return mIncludingLastItem || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDecoration(parent, view) ? mDividerHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line starts past both the list's own padding and mPaddingLeft and ends at the list's
        // right padding.
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDecoration(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line attached to a row while it moves during item
            // animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
