/*
 * Base for lists that put an optional header view above the data items and an optional footer view
 * below them. Positions map to view type 1 for the header, 2 for the footer and 0 for everything
 * else. onCreateViewHolder builds a holder for each through createCustomViewHolder, and
 * onBindViewHolder passes each data row its item through the holder's loadData. The holder's
 * constructor runs the init hook that matches its type.
 */
package com.galtavia.reader.ui.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class WrapRecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<WrapRecyclerViewBaseAdapter.RvViewHolder<T>> {

    protected Context mContext = null;
    protected LayoutInflater mInflater = null;
    protected int mItemLayoutResId = 0;
    protected View mHeaderView;
    protected View mFooterView;

    protected List<T> mDataList;

    public WrapRecyclerViewBaseAdapter(Context context, int layoutResId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemLayoutResId = layoutResId;
    }

    public void setData(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Shifts past the header, so with a header, position 1 reads item 0. Any position outside the
     * list, or a null list, gives null.
     */
    protected T getDataItem(int pos) {
        if (mHeaderView != null) {
            pos -= 1;
        }

        if (pos >= 0 && mDataList != null && (pos < mDataList.size())) {
            return mDataList.get(pos);
        }

        return null;
    }

    @LayoutRes
    protected int getItemLayoutResId(int pos) {
        return mItemLayoutResId;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, three items and a footer, position 0 is type 1, positions 1 to 3 are type
        // 0 and position 4 is type 2.
        if (position == 0 && mHeaderView != null) {
            return 1;
        } else if (position >= (mHeaderView == null ? 0 : 1) + (mDataList == null ? 0 : mDataList.size()) && mFooterView != null) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a header and footer alone still give one or two rows.
        int count = mDataList == null ? 0 : mDataList.size();
        if (mHeaderView != null) {
            count ++;
        }

        if (mFooterView != null) {
            count ++;
        }

        return count;
    }

    /**
     * 创建ViewHolder
     */
    protected abstract RvViewHolder createCustomViewHolder(View view, int viewType);

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return createCustomViewHolder(mHeaderView, viewType);
        }
        if (viewType == 2) {
            return createCustomViewHolder(mFooterView, viewType);
        }

        // The view type is passed in place of a position, so a subclass overriding
        // getItemLayoutResId receives 0 for data rows. A result of 0 makes an empty View instead
        // of inflating a layout.
        int layoutResId = getItemLayoutResId(viewType);
        return createCustomViewHolder(layoutResId == 0 ? new View(mContext) :
                mInflater.inflate(layoutResId, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(RvViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer rows are not bound. Data rows get their item and their adapter
        // position, which still counts the header.
        if (type == 1 || type == 2) return;
        holder.loadData(getDataItem(position), position);
    }


    public static abstract class RvViewHolder<T> extends RecyclerView.ViewHolder {

        protected int mType;

        public RvViewHolder(View itemView, int type) {
            super(itemView);
            mType = type;
            // These hooks run from the base constructor, before a subclass constructor body, so
            // fields that the subclass assigns there are not yet set inside them.
            if (mType == 0) {
                initHolderView(itemView);
            } else if (mType == 1) {
                initHeaderHolderView(itemView);
            } else if (mType == 2) {
                initFooterHolderView(itemView);
            }
        }

        protected abstract void initHolderView(View view);

        protected void initHeaderHolderView(View view) {}

        protected void initFooterHolderView(View view) {}

        protected abstract void loadData(T data, int pos);
    }
}
