/*
 * Wraps one collected book for a data-bound item view: a tap opens the reader for that book, and a
 * shared-element transition name built from the book id is bound onto the item's image.
 * setTransitionView decides whether the transition is used, so it fixes the view and the name
 * together.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;
import android.databinding.Bindable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.model.book.BookConstruction;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

public class CollectItemViewModule extends BaseViewModule {

    private BookConstruction bookConstruction;
    private String transitionName;
    private View transitionView;

    public CollectItemViewModule(Context context, BookConstruction bc) {
        super(context);
        bookConstruction = bc;
    }

    @Bindable
    public BookConstruction getBookConstruction() {
        return bookConstruction;
    }


    /**
     * Does nothing when the book has no id; otherwise logs the event with the id and opens the
     * reader.
     */
    public void startReadBook(View view) {
        if (TextUtils.isEmpty(bookConstruction.getBookId())) {
            return;
        }

        StatisUtil.trackEvent("a1-3", bookConstruction.getBookId());
        BookReadActivity.startActivityFromBook(getContext(), bookConstruction);
    }

    public View getTransitionView() {
        return transitionView;
    }

    public void setTransitionView(View transitionView) {

        // Transitions are used only on Lollipop or later and only for a book with an id; otherwise
        // the view and the name are both cleared so no stale name stays bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && bookConstruction != null && !TextUtils.isEmpty(bookConstruction.getBookId())) {
            this.transitionView = transitionView;
            // The name comes from a string resource formatted with the book id.
            setTransitionName(getContext().getString(R.string.collect_transition_image, bookConstruction.getBookId()));
        } else {
            this.transitionView = null;
            setTransitionName(null);
        }
    }

    @Bindable
    public String getTransitionName() {
        return transitionName;
    }

    public CollectItemViewModule setTransitionName(String transitionName) {
        this.transitionName = transitionName;
        notifyPropertyChanged(231);
        return this;
    }
}
