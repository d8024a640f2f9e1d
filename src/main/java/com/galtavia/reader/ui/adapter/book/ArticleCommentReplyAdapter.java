/*
 * Binds each reply view model of an article comment to one row of the reply item layout, for the
 * nested reply list that ArticleCommentsAdapter places inside every comment row.
 */
package com.galtavia.reader.ui.adapter.book;

import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutArticleReplyItemBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.comment.ArticleReplyItemViewModel;

import java.util.List;

public class ArticleCommentReplyAdapter extends DataBindingQuickAdapter<ArticleReplyItemViewModel,
        DataBindingViewHolder> {

    /**
     * Data may be null; the comments adapter passes null when it creates the list and fills rows
     * later through setNewData.
     */
    public ArticleCommentReplyAdapter(@Nullable List<ArticleReplyItemViewModel> data) {
        super(R.layout.layout_article_reply_item, data);
    }

    @Override
    protected void onConvert(DataBindingViewHolder helper, ArticleReplyItemViewModel item) {
        LayoutArticleReplyItemBinding binding = (LayoutArticleReplyItemBinding) helper.getBinding();
        binding.setReply(item);    }
}
