/*
 * Binds paid-book records to rows. Each row shows a cover loaded by URL with a default image and
 * rounded corners, plus title, author and the latest paid time.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ItemPaymentBinding;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.util.DateUtils;
import com.galtavia.reader.model.transformation.payment.BookPaidElement;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;

import java.util.List;

public class PaymentListAdapter extends DataBindingQuickAdapter<BookPaidElement, DataBindingViewHolder> {

    public PaymentListAdapter(@Nullable List<BookPaidElement> data) {
        super(R.layout.item_payment, data);
    }

    @Override
    protected void convert(DataBindingViewHolder helper, BookPaidElement item) {
        ItemPaymentBinding binding = (ItemPaymentBinding) helper.getBinding();
        ImageLoader.INSTANCE.load(new ImageLoadConfig.Builder()
                .setUrl(item.getCoverImage())
                .setDefaultImageResId(R.drawable.bg_default_book_cover)
                .setImageView(binding.bookCover)
                .setRadius(4, true, ImageLoadConfig.CornerType.ALL)
                .build());
        binding.bookTitle.setText(item.getTitle());
        binding.bookAuthor.setText(item.getAuthor());
        Context context = helper.itemView.getContext();
        // The formatted time goes into the pay-time string template, so the template supplies the
        // surrounding wording.
        String time = DateUtils.convertTimeFormat(context, item.latestPaidTime);
        binding.payTime.setText(context.getString(R.string.user_info_pay_time, time));
        // Runs pending bindings immediately instead of waiting for the next frame.
        binding.executePendingBindings();
    }
}
