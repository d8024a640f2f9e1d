/*
 * Wraps another RecyclerView adapter and, while footer display is on, appends one extra row at the
 * end. That row's view type shows the load state: loading, no more, load failed or a blank
 * placeholder. A scroll listener, attached along with the adapter, asks the OnLoadListener for
 * more data and switches the footer to loading first, so repeated scrolls do not request again.
 * Callers report results through the show, hide, disable and enable methods, each of which updates
 * the footer type and flags and notifies the change. All other rows, and the lifecycle calls, go
 * to the inner adapter.
 */
package com.galtavia.reader.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.LoadMoreLoadingView;

import java.util.List;

/**
 * Footer view types sit at the top of the int range, from Integer.MAX_VALUE - 1 down to - 5, so
 * the inner adapter's own types must stay below them.
 */
public class WrapLoadingMoreAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    /**
     * Plain holder for footer views. Footer rows are never passed to the inner adapter's bind.
     */
    private class SimpleViewHolder extends BaseViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    private Context mContext;

    /**
     * 用户自定义设置的adapter
     */
    private T mInnerAdapter;

    /**
     * 当前底部状态项的类型
     */
    private int mCurrentItemType = Integer.MAX_VALUE - 4;

    public static interface OnLoadListener{
        void onLoadMore();
        void onRetry();
    }

    /**
     * 是否需要加载更多
     */
    private boolean isLoadMoreEnable = true;
    /**
     * 是否需要显示加载更多状态
     */
    private boolean isHaveStatesView = true;

    /**
     * 加载更多及重试的回调
     */
    private OnLoadListener mOnLoadListener;

    /**
     * Created in the constructor, added in onAttachedToRecyclerView and removed in
     * onDetachedFromRecyclerView.
     */
    private LoadMoreScrollListener mLoadMoreScrollListener;

    /**
     * 是否是横向列表
     */
    private boolean isHorizontal;

    public WrapLoadingMoreAdapter(Context context, T adapter) {
        // Defaults to a vertical list with a load threshold of 1.
        this(context, adapter, false, 1);
    }

    public WrapLoadingMoreAdapter(Context context, T adapter, boolean horizontal, final int LoadMoreThreshold) {
        mContext = context;
        mInnerAdapter = adapter;
        isHorizontal = horizontal;
        mLoadMoreScrollListener = new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                // While the footer shows loading (MAX_VALUE - 3) or no more (MAX_VALUE - 2),
                // further scrolls request nothing.
                if (mCurrentItemType == Integer.MAX_VALUE - 2
                        || mCurrentItemType == Integer.MAX_VALUE - 3) return;
                //加载更多通知
                if (mOnLoadListener != null && isLoadMoreEnable) {
                    // Switching to loading first makes the check above reject later scroll events
                    // until the caller reports a result.
                    showLoadMore();
                    mOnLoadListener.onLoadMore();
                }
            }
            @Override
            protected int getLoadmoreThreshold() {
                // A threshold of zero or less is raised to 1, so 0 gives 1 and 3 stays 3.
                return
                        LoadMoreThreshold > 0 ? LoadMoreThreshold : 1;
            }
        };
    }

    /**
     * 获取最初始设置的adapter
     */
    public T getMainAdapter() {
        return mInnerAdapter;
    }

    /**
     * 显示加载更多
     */
    public void showLoadMore() {
        // The last item is refreshed when the footer already exists, and announced as inserted
        // when this brings it back.
        boolean hadStatesView = isHaveStatesView;
        mCurrentItemType = Integer.MAX_VALUE - 3;
        isLoadMoreEnable = true;
        isHaveStatesView = true;
        if (hadStatesView) notifyItemChanged(getItemCount() - 1); else notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Keeps the footer row but gives it the blank placeholder type. Loading stays enabled, so a
     * later scroll can request again.
     */
    public void hideLoadMore() {
        boolean hadStatesView = isHaveStatesView;
        mCurrentItemType = Integer.MAX_VALUE - 4;
        isLoadMoreEnable = true;
        isHaveStatesView = true;
        if (hadStatesView) notifyItemChanged(getItemCount() - 1); else notifyItemInserted(getItemCount() - 1);
    }


    /**
     * 加载出错时重新开启加载更多
     */
    public void showLoadError() {
        // Goes through enableLoadMore, which removes the footer row and re-enables loading, so the
        // next scroll requests again.
        enableLoadMore();
    }

    /**
     * 显示没有更多，隐藏加载更多
     */
    public void showNoMore() {
        boolean hadStatesView = isHaveStatesView;
        // Besides the type check in loadMore, clearing isLoadMoreEnable also keeps scrolls from
        // requesting more.
        mCurrentItemType = Integer.MAX_VALUE - 2;
        isLoadMoreEnable = false;
        isHaveStatesView = true;
        if (hadStatesView) notifyItemChanged(getItemCount() - 1); else notifyItemInserted(getItemCount() - 1);
    }


    /**
     * 隐藏
     */
    public void disableLoadMore() {
        // The footer row disappears and getItemCount changes, so the whole list is refreshed.
        // MAX_VALUE - 5 is stored only while isHaveStatesView is false, so getItemViewType never
        // returns it.
        mCurrentItemType = Integer.MAX_VALUE - 5;
        isLoadMoreEnable = false;
        isHaveStatesView = false;
        notifyDataSetChanged();
    }

    /**
     * 开启加载更多
     */
    public void enableLoadMore() {
        // Same as disableLoadMore, but loading stays enabled, so the footer stays hidden until a
        // scroll calls showLoadMore.
        mCurrentItemType = Integer.MAX_VALUE - 5;
        isLoadMoreEnable = true;
        isHaveStatesView = false;
        notifyDataSetChanged();
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Registering the same observer on the inner adapter lets its own notify calls reach the
        // RecyclerView. Its positions match the wrapper's because the footer comes after all inner
        // rows.
        getMainAdapter().registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        getMainAdapter().unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /** 加载更多的提示内容 */
    private int loadMoreHitId;

    /** 加载更多正在加载和加载完成的ViewHolder */
    private RecyclerView.ViewHolder getLoadMoreViewHolder(ViewGroup parent, int viewType) {
        LoadMoreLoadingView loadingView = new LoadMoreLoadingView(mContext);

        if (viewType == Integer.MAX_VALUE - 3) {
            // The hint text is set only for a positive loadMoreHitId, as that number's decimal
            // string.
            if(loadMoreHitId > 0)
                loadingView.setLoadmoreText(loadMoreHitId + "");
            loadingView.loadMoreState();
        }
        if (viewType == Integer.MAX_VALUE - 2) {
            loadingView.noMoreState();
        }

        int width = mContext.getResources().getDimensionPixelSize(R.dimen.galtavia_dp_108);
        // Horizontal lists hide the text and stretch the view to the row height. Vertical lists
        // show the text at full width.
        if (isHorizontal) {
            loadingView.setLoadmoreTextVisible(View.GONE);
            loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            loadingView.setLoadmoreTextVisible(View.VISIBLE);
            loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return new SimpleViewHolder(loadingView);
    }

    /**
     * 加载错误的Holder
     * @param parent
     * @return
     */
    private RecyclerView.ViewHolder getLoadFailedViewHolder(ViewGroup parent) {
        // The 40dp dimension is the width in a horizontal list and the height in a vertical one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_loading_more_err, parent, false);
        View hint = view.findViewById(R.id.tv_loading_more_hint);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.galtavia_dp_40);
        if (isHorizontal) {
            hint.setVisibility(View.GONE);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            hint.setVisibility(View.VISIBLE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnLoadListener != null) {
                    // A retry switches the footer to loading before calling onRetry, which also
                    // stops scroll-triggered loads while the retry runs.
                    showLoadMore();
                    mOnLoadListener.onRetry();
                }
            }
        });
        return new SimpleViewHolder(view);
    }

    private RecyclerView.ViewHolder getHideStatesView(ViewGroup parent) {
        View view = new View(parent.getContext());
        // The blank placeholder takes 108dp along the scroll direction, so the list keeps that
        // space at its end.
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.galtavia_dp_108);
        if (isHorizontal) {
            view.setLayoutParams(new ViewGroup.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        return new SimpleViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while footer display is on, uses the footer type. Every
        // other position asks the inner adapter.
        if (position == getItemCount() - 1 && isHaveStatesView) {
            return mCurrentItemType;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Maps footer types to their views. MAX_VALUE - 2 and - 3 share the loading view, - 1 is
        // the failed view and - 4 is the blank placeholder.
        if (viewType == Integer.MAX_VALUE - 2 || viewType == Integer.MAX_VALUE - 3) {
            return getLoadMoreViewHolder(parent, viewType);
        } else if (viewType == Integer.MAX_VALUE - 1) {
           return getLoadFailedViewHolder(parent);
        } else if (viewType == Integer.MAX_VALUE - 4) {
            return getHideStatesView(parent);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();

        // Footer rows have nothing to bind, so only inner types reach the inner adapter.
        if (type != Integer.MAX_VALUE - 1 && type != Integer.MAX_VALUE - 2
                && type != Integer.MAX_VALUE - 3 && type != Integer.MAX_VALUE - 4) {
            //正常的加载后续显示
           mInnerAdapter.onBindViewHolder(holder, position);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int type = holder.getItemViewType();

        // Same filter for partial updates that carry payloads.
        if (type != Integer.MAX_VALUE - 1 && type != Integer.MAX_VALUE - 2
                && type != Integer.MAX_VALUE - 3 && type != Integer.MAX_VALUE - 4) {
            //正常的加载后续显示
            mInnerAdapter.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        //解决GridView加载时底部Item不能占满一行的问题
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer spans the whole row. Every other cell keeps the span the
                    // original lookup gives it.
                    if(position == getItemCount()-1 && isHaveStatesView){
                        // With a span count of 3, the footer returns 3. Without an original
                        // lookup, other cells fall back to 1.
                        return gridManager.getSpanCount();
                    } else if(spanSizeLookup != null){
                        return spanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
             gridManager.setSpanCount(gridManager.getSpanCount());
        }
        // Added here, so load requests start only once the adapter sits on a RecyclerView.
        recyclerView.addOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
        if(mLoadMoreScrollListener != null)
            recyclerView.removeOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        // In a staggered grid the footer is marked full span when it attaches, since that layout
        // has no span lookup.
        if (holder.getLayoutPosition() == getItemCount() - 1 && isHaveStatesView) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams)lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // The footer adds exactly one row while isHaveStatesView is true, so 20 inner items give
        // 21.
        return mInnerAdapter.getItemCount() + (isHaveStatesView ? 1 : 0);
    }

    public WrapLoadingMoreAdapter setOnLoadListener(OnLoadListener loadListener) {
        // Returns this so the call can be chained after construction.
        this.mOnLoadListener = loadListener;
        return this;
    }


}
