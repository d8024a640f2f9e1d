/*
 * Binds book character items to the layout given at construction, and each row gets its own item
 * and the shared BookCharacterViewModel. setData must be called to supply items; it stores the
 * view model and replaces the list with its itemList.
 */
package com.galtavia.reader.ui.adapter.book;

import com.galtavia.reader.databinding.LayoutListItemBookDetailCharacterBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.book.BookCharacterItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel;

public class BookCharacterAdapter extends DataBindingQuickAdapter<BookCharacterItemViewModel, DataBindingViewHolder> {

    private BookCharacterViewModel viewModel;

    public BookCharacterAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setData(BookCharacterViewModel data) {
        // Stored before setNewData so rows rebound by the list swap read the new view model.
        this.viewModel = data;
        this.setNewData(data.itemList);
    }

    @Override
    protected void onConvert(DataBindingViewHolder helper, BookCharacterItemViewModel item) {
        LayoutListItemBookDetailCharacterBinding binding = (LayoutListItemBookDetailCharacterBinding) helper.getBinding();
        binding.setItem(item);
        binding.setViewModel(viewModel);
    }
}
