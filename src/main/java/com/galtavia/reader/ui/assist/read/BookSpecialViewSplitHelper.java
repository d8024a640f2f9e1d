/*
 * Splits a laid-out character list into page-sized ranges and then turns those ranges into one
 * view model per page. checkTagViewOverParentSize measures the children of the tag_view
 * RecyclerView and returns Points whose x is a start index and whose y is a count.
 * splitCharacterItemList then applies those Points to a BookCharacterViewModel, so the view must
 * have been laid out before the ranges are computed.
 */
package com.galtavia.reader.ui.assist.read;

import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BookSpecialViewSplitHelper {

    /**
     * Walks the attached children in order and adds each one to the current range while its
     * bottom, shifted by containerTop, fits within maxHeight. For example, with maxHeight 500,
     * containerTop 100 and 150px children at tops 0, 150, 300 and 450, the bottoms become 250,
     * 400, 550, 600 and so on. The third child overflows, which gives the range (0,2), and the
     * base becomes -300, so the fourth child measures 300 and the range grows to (2,2). With no
     * children the method returns a single (0,0).
     */
    public static List<Point> checkTagViewOverParentSize(View view, int maxHeight) {
        List<Point> result = new ArrayList<>();
        View containerViwe = view.findViewById(R.id.tag_view);
        int containerTop = containerViwe.getTop();
        int containerBottom = maxHeight;
        LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) containerViwe).getLayoutManager();
        int childCount = layoutManager.getChildCount();
        Point pRange = new Point(0, 0);// x-offet,y-count
        for (int i = 0; i < childCount; i++) {
            View childView = layoutManager.getChildAt(i);
            int top = getChildStart(layoutManager, childView);
            int bottom = getChildEnd(layoutManager, childView);
            bottom = bottom + containerTop;
            if (bottom <= containerBottom) {
                pRange.y += 1;
            } else {
                // A range is closed only when it holds items, so a first child that overflows
                // alone does not add an empty range.
                if (pRange.y > 0)
                    result.add(pRange);
                // The overflowing child always opens the next range with a count of 1, even if it
                // is taller than maxHeight by itself.
                pRange = new Point(i, 1);
                // the overflowing child starts the next page
                containerTop = -top;
            }
        }

        // The last open range is added unless an equal Point is already in the list.
        if (!result.contains(pRange))
            result.add(pRange);
        return result;
    }

    /**
     * Returns the decorated top minus the top margin, so decorations and margins count as part of
     * the child.
     */
    public static int getChildStart(LinearLayoutManager mLinearLayoutManager, View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int childTop;
        childTop = mLinearLayoutManager.getDecoratedTop(view) - lp.topMargin;
        return childTop;
    }

    /**
     * Returns the decorated bottom plus the bottom margin, to match getChildStart.
     */
    public static int getChildEnd(LinearLayoutManager mLinearLayoutManager, View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int childBottom;
        childBottom = mLinearLayoutManager.getDecoratedBottom(view) + lp.bottomMargin;
        return childBottom;
    }


    /**
     * The first range replaces ori's own items and hides its divider, and each later range becomes
     * a new child model added to ori.childList, with the last one marked as the final page. The
     * ranges must lie within the item list, or subList throws. It returns true only when ori's
     * item count changed; with an empty or single full range it returns false.
     */
    public static boolean splitCharacterItemList(BookCharacterViewModel ori, List<Point> pointList) {
        // A copy is taken first because resetItemList replaces ori.itemList, and the later
        // subLists still need the full original order.
        List itemCharacterList = new ArrayList<>(ori.itemList);
        int oriSize = itemCharacterList.size();
        int pageCount = pointList.size();
        for (int i = 0; i < pageCount; i++) {
            Point pItem = pointList.get(i);
            if (i == 0) {
                ori.resetItemList(itemCharacterList.subList(pItem.x, pItem.x + pItem.y));
                ori.hiddenDivider.set(true);
            } else {
                BookCharacterViewModel child = new BookCharacterViewModel(false);
                child.resetItemList(itemCharacterList.subList(pItem.x, pItem.x + pItem.y));
                ori.childList.add(child);
                if (i == pageCount - 1) {//最后一页
                    child.setLastPage(true);
                }
            }
        }
        return oriSize != ori.itemList.size();
    }

}
