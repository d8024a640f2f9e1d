/*
 * Shows reading-history entries with title and last read time. Callers can also empty the list or
 * move one entry to the top.
 */
package com.galtavia.reader.ui.adapter;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ItemReadHistoryBinding;
import com.galtavia.reader.framework.util.DateUtils;
import com.galtavia.reader.model.book.BookConstruction;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;

import java.util.List;

public class ReadHistoryAdapter extends DataBindingQuickAdapter<BookConstruction, DataBindingViewHolder> {


    public ReadHistoryAdapter(List<BookConstruction> data) {
        super(R.layout.item_read_history, data);

    }

    @Override
    protected void convert(DataBindingViewHolder helper, BookConstruction item) {
        ItemReadHistoryBinding binding = (ItemReadHistoryBinding) helper.getBinding();
        binding.bookName.setText(item.getTitle());
        binding.readTime.setText(DateUtils.convertTimeFormat(binding.readTime.getContext()
                , item.getLastReadTime()));
        binding.executePendingBindings();
    }

    public void clearData() {
        // A null list is a no-op; otherwise the list is cleared in place and all rows are
        // refreshed.
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the entry at pos to the front; an out-of-range pos is ignored. Adapter positions are
     * offset by the header count: with one header, pos 3 is removed at adapter position 4 and
     * reinserted at 1. pos 0 is already on top, so it only rebinds all rows.
     */
    public void toTop(int pos) {
        if (pos < 0 || pos >= mData.size()) {
            return;
        }
        int topCount = getHeaderLayoutCount();
        if (pos == 0) {
            notifyDataSetChanged();
        } else if (pos > 0) {
            BookConstruction bookConstruction = mData.remove(pos);
            notifyItemRemoved(pos + topCount);
            mData.add(0, bookConstruction);
            notifyItemInserted(topCount);
        }
    }
}
