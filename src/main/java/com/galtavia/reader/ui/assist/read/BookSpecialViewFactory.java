/*
 * Builds the special page views that appear inside book content: a character list, an expandable
 * book detail block and an end-of-article comment block. Each one is inflated with data binding
 * without a parent and given FrameLayout params of full width and wrapped height, ready to be
 * attached to a frame later.
 */
package com.galtavia.reader.ui.assist.read;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutBookCharacterPageBinding;
import com.galtavia.reader.databinding.LayoutBookDetailBinding;
import com.galtavia.reader.ui.adapter.book.BookCharacterAdapter;
import com.galtavia.reader.ui.widget.ExpandableTextView;

public abstract class BookSpecialViewFactory {

    /**
     * The RecyclerView gets a vertical LinearLayoutManager and an empty adapter, and the binding
     * is stored as the root's tag so that callers can reach it through getTag.
     */
    public static View generateCharacterView(final Context context) {
        View rootView;
        LayoutBookCharacterPageBinding mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_book_character_page, null, false);
        BookCharacterAdapter adapter = new BookCharacterAdapter(R.layout.layout_list_item_book_detail_character);
        mBinding.tagView.setLayoutManager(new LinearLayoutManager(context));
        mBinding.tagView.setAdapter(adapter);
        rootView = mBinding.getRoot();
        rootView.setTag(mBinding);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rootView;
    }


    /**
     * Returns the binding itself rather than the root view.
     */
    public static LayoutBookDetailBinding generateDetailView(Context context, ExpandableTextView.OnExpandStateChangeListener listener) {
        LayoutBookDetailBinding mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_book_detail, null, false);
        View rootView = mBinding.getRoot();
        ExpandableTextView mTextView = (ExpandableTextView) rootView.findViewById(R.id.tv_expandable);
        View btnExpand = rootView.findViewById(R.id.expand_view);
        // The expand button's clicks go to the ExpandableTextView, which serves as the click
        // listener, so tapping the button toggles the text.
        btnExpand.setOnClickListener(mTextView);
        mTextView.setHiddenCollapsed(true);
        mTextView.setOnExpandStateChangeListener(listener);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mBinding;
    }

    public static View generateArticleCommentView(Context context) {
        View rootView;
        ViewDataBinding mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_article_end_comment, null, false);
        rootView = mBinding.getRoot();
        // The binding is stored as the tag, the same way as in the character view, so it can be
        // found later.
        rootView.setTag(mBinding);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rootView;
    }

}
