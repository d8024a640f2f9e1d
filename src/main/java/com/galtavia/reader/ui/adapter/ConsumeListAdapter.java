/*
 * Binds trade records to consumption rows. Each row shows the formatted trade time, the amount and
 * a title whose form depends on the product type.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ItemConsumeBinding;
import com.galtavia.reader.framework.util.DateUtils;
import com.galtavia.reader.model.transformation.payment.TradeInfo;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;

import java.util.List;

public class ConsumeListAdapter extends DataBindingQuickAdapter<TradeInfo, DataBindingViewHolder> {

    public ConsumeListAdapter(List<TradeInfo> data) {
        super(R.layout.item_consume, data);
    }

    @Override
    protected void convert(DataBindingViewHolder helper, TradeInfo item) {
        ItemConsumeBinding consumeBinding = (ItemConsumeBinding) helper.getBinding();
        Context context = consumeBinding.getRoot().getContext();
        consumeBinding.consumeTime.setText(DateUtils.convertTimeFormat(context, item.tradeTime));
        // money is divided by 100.0f, so a stored 1250 is passed to the format string as 12.5.
        consumeBinding.consumeNum.setText(context.getString(R.string
                .user_info_trade_num,item.money / 100.0f));
        // Product type 1 shows the product name alone; any other type fills a template with the
        // product count and the name.
        if (item.prodType == 1) {
            consumeBinding.bookTitle.setText(item.prodName);
        }else {
            consumeBinding.bookTitle.setText(context.getString(R.string
                    .user_info_trade_coupon_title, item.prodNum, item.prodName));
        }
        // Runs pending bindings now rather than at the next frame.
        consumeBinding.executePendingBindings();
    }
}
