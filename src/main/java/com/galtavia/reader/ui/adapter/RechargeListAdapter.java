/*
 * Shows each recharge record as an item_recharge row, using the data-binding holder that
 * DataBindingQuickAdapter creates. convert formats the amount, order number and time with string
 * resources and DateUtils, then writes them into the binding.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ItemRechargeBinding;
import com.galtavia.reader.framework.util.DateUtils;
import com.galtavia.reader.model.transformation.payment.RechargeInfo;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;

import java.util.List;

public class RechargeListAdapter extends DataBindingQuickAdapter<RechargeInfo, DataBindingViewHolder> {

    public RechargeListAdapter(List<RechargeInfo> data) {
        super(R.layout.item_recharge, data);
    }

    @Override
    protected void convert(DataBindingViewHolder helper, RechargeInfo item) {
        ItemRechargeBinding binding = (ItemRechargeBinding) helper.getBinding();
        Context context = binding.getRoot().getContext();
        // Integer division by 100 drops any remainder, so a money of 1250 shows as 12 and 99 shows
        // as 0. The same number fills both the title and the amount text.
        int num = item.money / 100;
        binding.rechargeTitle.setText(context.getString(R.string.user_info_recharge_title, num));
        binding.rechargeNum.setText(context.getString(R.string.user_info_recharge_num, num));
        binding.orderId.setText(context.getString(R.string.user_info_recharge_order_id, item.rechargeNo));
        binding.rechargeTime.setText(DateUtils.convertTimeFormat(context, item.rechargeTime));
        // Overriding convert bypasses the base class's onConvert path and its flush, so the
        // pending bindings are executed here.
        binding.executePendingBindings();
    }
}
