/*
 * Base for multi-type lists whose rows are data-bound. Each row layout is inflated through
 * DataBindingUtil, and the resulting binding is stored on the holder. onBindViewHolder adds a
 * payload-aware convert hook for data rows, which subclasses override to apply partial updates.
 */
package com.galtavia.reader.ui.adapter.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class DataBindingMultiAdapter<T extends MultiItemEntity, K extends DataBindingViewHolder>
        extends BaseMultiItemQuickAdapter<T, K> {

    public DataBindingMultiAdapter(@Nullable List<T> data) {
        super(data);
    }

    @Override
    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        // Inflating through DataBindingUtil is what yields the binding. The holder is then built
        // on its root, so getBinding and the item view refer to the same hierarchy.
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        K baseViewHolder = super.createBaseViewHolder(binding.getRoot());
        baseViewHolder.setBinding(binding);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(K holder, int positions, List<Object> payloads) {
        // Without payloads, the library's full bind runs first. With payloads it is skipped, and
        // only the hook below updates the row.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, positions, payloads);
        }
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW
                || viewType == FOOTER_VIEW || viewType == LOADING_VIEW) {
        } else {
            // Header rows shift data positions, so the item index is the adapter position minus
            // the header count: position 3 with one header reads item 2. Data rows reach this hook
            // on every bind, with or without payloads.
            convert(holder, getItem(positions - getHeaderLayoutCount()), payloads);
        }
    }

    protected void convert(K helper, T item, List<Object> payloads) {}

}
