package com.galtavia.reader.ui.adapter.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 滑动到底部时加载更多
 * Asks for more when the list is scrolled forward, or a page was bound, and its last visible item
 * is within getLoadmoreThreshold() items of the end.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public abstract void loadMore();

    /**
     * How many items before the end loading starts; 1 means at the last item.
     */
    protected int getLoadmoreThreshold() {
        return 1;
    }

    /**
     * Rows of data bound when more was last asked for
     */
    private int mAskedRows;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A forward scroll loads, and so does a layout pass (0, 0) once a page is bound that nothing
        // was asked for since: a list whose first page does not fill the screen can't scroll. A
        // scroll back does not.
        int boundRows = getBoundRows(recyclerView);
        if (dx < 0 || dy < 0 || (dx == 0 && dy == 0 && boundRows == mAskedRows)) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // A layout manager that is neither linear nor staggered gives NO_POSITION here, so such a
        // list never loads. GridLayoutManager is a LinearLayoutManager and takes the first branch.
        int lastVisible = findLastVisiblePosition(layoutManager);
        int itemCount = layoutManager.getItemCount();
        // With threshold 1 and 20 items, this loads once position 19 is visible. With threshold 3,
        // it loads from position 17.
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= itemCount - getLoadmoreThreshold()) {
            // The row count is recorded so that later layout passes over the same data do not ask
            // again. Only a new page or a forward scroll asks again.
            mAskedRows = boundRows;
            loadMore();
        }
    }

    private static int getBoundRows(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof WrapLoadingMoreAdapter) {
            adapter = ((WrapLoadingMoreAdapter) adapter).getMainAdapter();
        }
        // Rows are counted from the BaseQuickAdapter's data, after unwrapping
        // WrapLoadingMoreAdapter. Any other adapter counts 0, which equals the starting
        // mAskedRows, so layout passes never load for it.
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getData().size() : 0;
    }

    private static int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // There is one position per span. The largest is the last visible item.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        return RecyclerView.NO_POSITION;
    }
}
