/*
 * Binds each favourite-book item view model to its row layout and gives every row the same parent
 * favourites view model. The adapter's data is the parent's itemViewModelList, passed to the base
 * class at construction.
 */
package com.galtavia.reader.ui.adapter;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ItemBookFavBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.book.fav.BookFavItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.fav.BookFavViewModel;

public class BookFavAdapter extends DataBindingQuickAdapter<BookFavItemViewModel, DataBindingViewHolder> {

    /**
     * One instance, set on every row binding in onConvert.
     */
    private BookFavViewModel mFavVM;
    public BookFavAdapter(BookFavViewModel viewModel) {
        super(R.layout.item_book_fav, viewModel.itemViewModelList);
        mFavVM = viewModel;
    }

    @Override
    protected void onConvert(DataBindingViewHolder helper, BookFavItemViewModel item) {
        ItemBookFavBinding favBinding = (ItemBookFavBinding) helper.getBinding();
        favBinding.setItem(item);
        favBinding.setFavModel(mFavVM);
    }
}
