/*
 * Shows collection list rows by handing each CollectItemViewModule to the row's generated data
 * binding; the base adapter inflates the layout passed to its constructor and calls convert for
 * each bind.
 */
package com.galtavia.reader.ui.adapter.choice;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemChoiceTransCollectBookBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.choice.CollectItemViewModule;

public class ChoiceTransCollectAdapter extends DataBindingQuickAdapter<CollectItemViewModule, DataBindingViewHolder> {

    public ChoiceTransCollectAdapter() {
        super(R.layout.list_item_choice_trans_collect_book);
    }

    @Override
    protected void convert(DataBindingViewHolder helper, CollectItemViewModule item) {
        ListItemChoiceTransCollectBookBinding binding = (ListItemChoiceTransCollectBookBinding) helper.getBinding();
        binding.setViewModule(item);
        // Flushing now makes the row show the new item before layout, instead of waiting for the
        // next frame.
        binding.executePendingBindings();
    }
}
