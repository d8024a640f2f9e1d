/*
 * Draws dividers between article list rows, but leaves them off rows of view type 1 and off the
 * row just before one. Type 1 rows also get zero offsets, so they take no divider space, and every
 * other row falls back to the base decoration.
 */
package com.galtavia.reader.ui.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ArticleListDividerDecoration extends BaseDividerDecoration {
    public ArticleListDividerDecoration(int dividerColor, int paddingLeft) {
        super(dividerColor, paddingLeft, true);
    }

    @Override
    protected boolean hasDecoration(RecyclerView parent, View view) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder.getItemViewType() == 1) {
            return false;
        }

        int position = holder.getAdapterPosition();
        // The next row's type is checked only when position is below itemCount - 2. For example,
        // with 10 items position 7 checks row 8, while rows 8 and 9 skip the check and defer to
        // the base rule.
        if (position < parent.getAdapter().getItemCount() - 2 && parent.getAdapter().getItemViewType(position + 1) == 1) {
            return false;
        }

        return super.hasDecoration(parent, view);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Zero offsets here match hasDecoration, which also draws nothing for type 1 rows.
        if (holder.getItemViewType() == 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }
}
