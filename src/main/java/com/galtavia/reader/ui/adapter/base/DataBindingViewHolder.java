package com.galtavia.reader.ui.adapter.base;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * ViewHolder that carries the data binding of its row; DataBindingQuickAdapter and
 * DataBindingMultiAdapter set it when the row is inflated.
 */
public class DataBindingViewHolder extends BaseViewHolder {

    private ViewDataBinding mBinding;

    public DataBindingViewHolder(View view) {
        super(view);
    }

    public ViewDataBinding getBinding() {
        // Null until setBinding runs, so a holder built outside those adapters has no binding.
        return mBinding;
    }

    public void setBinding(ViewDataBinding binding) {
        mBinding = binding;
    }
}
