/*
 * Binds table-of-contents entries to the TOC list layout, and each row gets its
 * DirectoryItemViewModel and the shared DirectoryViewModel. Rows come from the view model's
 * mDirectoryList, read at construction and again by the no-argument setNewData.
 */
package com.galtavia.reader.ui.adapter.book;

import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.BookTocListItemBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.book.directory.DirectoryItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.directory.DirectoryViewModel;

public class BookTocAdapter extends DataBindingQuickAdapter<DirectoryItemViewModel, DataBindingViewHolder> {

    private DirectoryViewModel mViewModel;


    public BookTocAdapter(@Nullable DirectoryViewModel data) {
        super(R.layout.book_toc_list_item, data.mDirectoryList);
        this.mViewModel = data;
    }

    /**
     * Re-reads the mDirectoryList field, so call this after the directory view model loads or
     * replaces its entries.
     */
    public void setNewData() {
        this.setNewData(mViewModel.mDirectoryList);
    }

    @Override
    protected void onConvert(DataBindingViewHolder helper, DirectoryItemViewModel itemViewModel) {
        BookTocListItemBinding binding = (BookTocListItemBinding) helper.getBinding();
        binding.setTocViewmodel(mViewModel);
        binding.setItem(itemViewModel);
    }

}
