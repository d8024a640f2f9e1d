/*
 * Binds collected-book rows, giving each row its item view module, that item's book construction
 * and one free-time flag shared by all rows. The flag is an ObservableBoolean taken from the
 * collect module, so a change to it reaches every bound row through data binding without a rebind.
 */
package com.galtavia.reader.ui.adapter.choice;

import android.databinding.ObservableBoolean;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemChoiceCollectBookBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.choice.CollectItemViewModule;
import com.galtavia.reader.ui.viewmodel.choice.CollectViewModule;

public class ChoiceCollectAdapter extends DataBindingQuickAdapter<CollectItemViewModule, DataBindingViewHolder> {
    private ObservableBoolean mInFreeTime;

    public ChoiceCollectAdapter(CollectViewModule module) {
        super(R.layout.list_item_choice_collect_book);
        // The module must not be null, since it is dereferenced here; only its inFreeTime flag is
        // kept.
        mInFreeTime = module.inFreeTime;
    }

    @Override
    protected void convert(DataBindingViewHolder holder, CollectItemViewModule item) {
        ListItemChoiceCollectBookBinding binding = (ListItemChoiceCollectBookBinding) holder.getBinding();
        binding.setViewModule(item);
        binding.setItem(item.getBookConstruction());
        binding.setInFreeTime(mInFreeTime);
        // Hands this row's transition view back to the item, so the item refers to the view it is
        // currently shown in; a later bind of a recycled row replaces it.
        item.setTransitionView(binding.transitionView);
    }
}
