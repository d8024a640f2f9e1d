/*
 * Binds each bookmark item to the bookmark layout and gives every row both the item and the owning
 * BookMarkViewModel. The list comes from the view model's mMarkList, both at construction and
 * whenever setNewData() is called with no argument.
 */
package com.galtavia.reader.ui.adapter.book;

import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.BookMarkItemBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.book.directory.BookMarkItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.directory.BookMarkViewModel;

public class BookMarkAdapter  extends DataBindingQuickAdapter<BookMarkItemViewModel, DataBindingViewHolder> {

    private BookMarkViewModel viewModel;

    public BookMarkAdapter(@Nullable BookMarkViewModel data) {
        super(R.layout.book_mark_item, data.mMarkList);
        this.viewModel = data;
    }

    /**
     * Re-reads the mMarkList field, so a changed or replaced list is shown; call it after the view
     * model updates its marks.
     */
    public void setNewData() {
        this.setNewData(viewModel.mMarkList);
    }

    @Override
    protected void onConvert(DataBindingViewHolder helper, BookMarkItemViewModel itemViewModel) {
        BookMarkItemBinding binding = (BookMarkItemBinding) helper.getBinding();
        binding.setMark(itemViewModel);
        binding.setViewModel(viewModel);
    }

}
