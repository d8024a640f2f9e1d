/*
 * Reserves space below rows and paints the theme's list divider there, across the list's width
 * inside its padding. getItemOffsets and onDraw both ask hasDivider, so the reserved space and the
 * painted lines agree. No divider is used when the theme has none, for a view with no adapter
 * position, or for the last item.
 */
package com.galtavia.reader.ui.widget.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 * The theme's list divider (android:listDivider) under every row but the last.
 */
public class DividerLineItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerLineItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    private boolean hasDivider(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get a divider and position 4 does not.
        return mDivider != null && position != RecyclerView.NO_POSITION
                && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space equals the divider's intrinsic height, and is zero where no divider is drawn.
        outRect.set(0, 0, 0, hasDivider(parent, view) ? mDivider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Includes the child's bottom margin and vertical translation, so the line moves with
            // item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
