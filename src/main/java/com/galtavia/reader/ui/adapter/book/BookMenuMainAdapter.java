/*
 * Binds each bottom-bar menu entry to the bottom-bar item layout, setting the item variable and
 * flushing the binding right away.
 */
package com.galtavia.reader.ui.adapter.book;

import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.BookBottombarItemBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.book.menu.BookMenuMainItem;

import java.util.List;

public class BookMenuMainAdapter extends DataBindingQuickAdapter<BookMenuMainItem,DataBindingViewHolder> {

    public BookMenuMainAdapter(@Nullable List<BookMenuMainItem> data) {
        super(R.layout.book_bottombar_item,data);

    }

    /**
     * Overrides convert directly, not onConvert as the other quick adapters here do, and calls
     * executePendingBindings itself so the row is current as soon as it is bound.
     */
    @Override
    protected void convert(DataBindingViewHolder helper, BookMenuMainItem item) {
        BookBottombarItemBinding binding = (BookBottombarItemBinding) helper.getBinding();
        binding.setItem(item);
        binding.executePendingBindings();
    }

}
