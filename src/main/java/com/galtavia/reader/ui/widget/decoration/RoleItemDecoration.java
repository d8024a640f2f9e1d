package com.galtavia.reader.ui.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 角色卡片横向间距
 * margin pixels before every card of a horizontal row and after the last one.
 */
public class RoleItemDecoration extends RecyclerView.ItemDecoration {

    private int mMargin;

    public RoleItemDecoration(int margin) {
        mMargin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Every card gets margin before it and the last one after it too, so both ends of the row
        // have equal space.
        outRect.left = mMargin;
        outRect.right = position != RecyclerView.NO_POSITION
                && position == parent.getAdapter().getItemCount() - 1 ? mMargin : 0;
    }
}
