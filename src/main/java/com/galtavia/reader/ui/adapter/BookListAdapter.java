/*
 * Binds book entries to list rows. Each row gets its item, a 1-based rank, a free-time flag read
 * from the account controller, and a source value.
 */
package com.galtavia.reader.ui.adapter;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemBookListBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;

/**
 * 书籍列表Adapter
 */

public class BookListAdapter extends DataBindingQuickAdapter<BookInfo, DataBindingViewHolder> {

    /**
     * Read once when the adapter is built. notifyNoChargeCountdown replaces it with a new
     * observable, so rows bound earlier keep the old instance until they are bound again.
     */
    private ObservableBoolean mInFreeTime = new ObservableBoolean(AccountController.isInFreeTime());

    private ObservableInt mSource;

    public BookListAdapter(int source) {
        super(R.layout.list_item_book_list);
        mSource = new ObservableInt(source);
    }

    /**
     * With autoNotify true every row is rebound at once; with false the new flag reaches rows only
     * as they are next bound.
     */
    public void notifyNoChargeCountdown(boolean autoNotify) {
        mInFreeTime = new ObservableBoolean(AccountController.isInFreeTime());
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the observable without notifying, so only rows bound afterwards see the new source.
     */
    public void notifySource(int source) {
        mSource = new ObservableInt(source);
    }

    @Override
    protected void convert(DataBindingViewHolder helper, BookInfo item) {
        ListItemBookListBinding binding = (ListItemBookListBinding) helper.getBinding();
        binding.setItem(item);
        // Layout position starts at 0, so the first row shows 1.
        binding.setPosition(helper.getLayoutPosition() + 1);
        binding.setInFreeTime(mInFreeTime);
        binding.setSource(mSource);
    }
}
