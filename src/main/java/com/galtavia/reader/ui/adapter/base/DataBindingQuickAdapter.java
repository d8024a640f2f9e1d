/*
 * Base for single-layout lists whose rows are data-bound. Each row is inflated through
 * DataBindingUtil and its binding is kept on the holder. convert calls the onConvert hook and then
 * flushes the binding. Subclasses that override convert itself skip both steps.
 */
package com.galtavia.reader.ui.adapter.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class DataBindingQuickAdapter<T, K extends DataBindingViewHolder> extends BaseQuickAdapter<T, K>{

    public DataBindingQuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public DataBindingQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        // The holder wraps the binding root, so views found through the holder belong to the
        // binding.
        K baseViewHolder = super.createBaseViewHolder(binding.getRoot());
        baseViewHolder.setBinding(binding);
        return baseViewHolder;
    }

    @Override
    protected void convert(K helper, T item) {
        onConvert(helper, item);
        // Flushing after onConvert applies the new values at once instead of on the next frame, so
        // a recycled row does not draw the previous item's data.
        helper.getBinding().executePendingBindings();
    }

    protected void onConvert(K helper, T item) {

    }
}
