/*
 * Binds each message view model to its row layout by setting it as the binding's message variable.
 * The data list may be null when the adapter is built.
 */
package com.galtavia.reader.ui.adapter;

import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutMessageItemBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.message.MessageItemViewModel;

import java.util.List;

public class MessageListAdapter extends DataBindingQuickAdapter<MessageItemViewModel, DataBindingViewHolder> {


    public MessageListAdapter(@Nullable List<MessageItemViewModel> data) {
        super(R.layout.layout_message_item, data);
    }

    @Override
    protected void onConvert(DataBindingViewHolder helper, MessageItemViewModel item) {
        LayoutMessageItemBinding binding = (LayoutMessageItemBinding) helper.getBinding();
        binding.setMessage(item);
    }
}
