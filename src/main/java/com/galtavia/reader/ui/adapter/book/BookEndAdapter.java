/*
 * Lays out the end-of-book screen as title rows (types 0 and 1, sharing one title layout) and book
 * rows (types 3 and 4, sharing one book layout). The free-time flag is read from AccountController
 * once, at construction, and the same observable is bound into every book row. Title rows get
 * their text and a top padding in dp, which setTitleTopPadding converts to pixels.
 */
package com.galtavia.reader.ui.adapter.book;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutBookEndBookItemBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.model.transformation.book.BookEndItem;
import com.galtavia.reader.ui.adapter.base.DataBindingMultiAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;

public class BookEndAdapter extends DataBindingMultiAdapter<BookEndItem, DataBindingViewHolder> {

    /**
     * Held as an ObservableBoolean so bound rows update when it changes; here it is set only in
     * the constructor.
     */
    private ObservableBoolean mIsFreeTime = new ObservableBoolean(false);

    public BookEndAdapter(Context context) {
        super(null);

        mIsFreeTime.set(AccountController.isInFreeTime());

        addItemType(0, R.layout.layout_book_end_title);
        addItemType(1, R.layout.layout_book_end_title);
        addItemType(3, R.layout.layout_book_end_book_item);
        addItemType(4, R.layout.layout_book_end_book_item);
    }

    @Override
    public DataBindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataBindingViewHolder holder =  super.onCreateViewHolder(parent, viewType);
        // Book rows carry this adapter as the tag of titleView, set once per holder rather than on
        // each bind.
        if (viewType == 4 || viewType == 3)
            holder.getView(R.id.titleView).setTag(this);
        return holder;
    }

    @Override
    protected void convert(DataBindingViewHolder helper, BookEndItem item) {
        switch (helper.getItemViewType()) {
            case 0:
                TextView label = (TextView) helper.getView(R.id.titleView);
                // Type 0 shows the author's book count through a format string.
                label.setText(label.getContext().getString(R.string.activity_book_end_title_author
                        , item.getBookCount()));
                setTitleTopPadding(label, item.getPaddingTop());
                break;
            case 1:
                label = (TextView) helper.getView(R.id.titleView);
                label.setText(R.string.activity_book_end_title_recommend);

                // When the recommend title is the first row after any headers, its stored top
                // padding is overwritten with 13 dp; for example, with one header, adapter
                // position 1 triggers this.
                if (helper.getAdapterPosition() == getHeaderLayoutCount())
                    item.setPaddingTop(13);
                setTitleTopPadding(label, item.getPaddingTop());
                break;
            case 3:
            case 4:
                LayoutBookEndBookItemBinding binding = (LayoutBookEndBookItemBinding)
                        helper.getBinding();
                binding.setInfo(item);
                binding.setInFreeTime(mIsFreeTime);
                // Flushed so the row shows its values before the next layout.
                binding.executePendingBindings();
                break;
        }
    }

    public void setLabelColor(int color){
    }

    /**
     * Converts dp to pixels with the display metrics, e.g. 13 dp on a density-2 screen gives 26
     * px; the other three paddings are kept.
     */
    private void setTitleTopPadding(View v, int topPaddingDp){
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topPaddingDp,
                v.getResources().getDisplayMetrics());
        v.setPadding(v.getPaddingLeft(), paddingTop, v.getPaddingRight(), v.getPaddingBottom());
    }

}
