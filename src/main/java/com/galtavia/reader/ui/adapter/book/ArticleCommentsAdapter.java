/*
 * Shows an article's comments as a mixed RecyclerView of comment rows (type 0) and title rows
 * (type 1), and each comment row holds its own nested list of replies. When a comment holder is
 * created, a reply RecyclerView is inflated, given a shared view pool and a fresh
 * ArticleCommentReplyAdapter, and attached below the comment text. convert later binds the comment
 * and shows or hides that list. excuteNotify turns an encoded change code from
 * ArticleCommentViewModel into the matching RecyclerView notify call.
 */
package com.galtavia.reader.ui.adapter.book;

import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutArticleCommentItemBinding;
import com.galtavia.reader.databinding.LayoutArticleCommentItemReplyBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingMultiAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentItemViewModel;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentViewModel;
import com.galtavia.reader.ui.viewmodel.comment.CommentStyleViewModel;
import com.galtavia.reader.ui.viewmodel.comment.CommentTitleViewModel;

import java.util.List;

public class ArticleCommentsAdapter extends DataBindingMultiAdapter<MultiItemEntity,
        DataBindingViewHolder> {

    /**
     * Shared style view model, bound into every comment row alongside the comment itself.
     */
    private CommentStyleViewModel style;
    /**
     * One pool shared by all nested reply lists, so reply rows can be reused across different
     * comment rows instead of each list keeping its own.
     */
    private RecyclerView.RecycledViewPool pool;

    public ArticleCommentsAdapter(@Nullable List<MultiItemEntity> data, CommentStyleViewModel style) {
        super(data);
        this.style = style;
        addItemType(0, R.layout.layout_article_comment_item);
        addItemType(1, R.layout.layout_article_comment_item_title);

        pool = new RecyclerView.RecycledViewPool();    }

    @Override
    protected DataBindingViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        // The base class inflates the layout registered for viewType, and only comment rows then
        // get the reply list added on top of it.
        DataBindingViewHolder def = super.onCreateDefViewHolder(parent, viewType);

        if (viewType == 0) {

            LayoutArticleCommentItemReplyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.layout_article_comment_item_reply, null, false);
            RecyclerView replyListView = binding.replyListView;
            replyListView.setRecycledViewPool(pool);
            // Nested scrolling is off so the reply list does not scroll on its own and instead
            // grows with the outer list.
            replyListView.setNestedScrollingEnabled(false);
            replyListView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
            // Starts empty; convert fills it through setNewData for comments that have replies.
            replyListView.setAdapter(new ArticleCommentReplyAdapter(null));

            ConstraintLayout.LayoutParams replyListLayoutParams;
            // Width 0 together with the left and right constraints makes the list span exactly the
            // width of contentTv.
            replyListLayoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

            LayoutArticleCommentItemBinding itemBinding = (LayoutArticleCommentItemBinding) def.getBinding();
            replyListLayoutParams.topToBottom = itemBinding.contentTv.getId();
            replyListLayoutParams.leftToLeft = itemBinding.contentTv.getId();
            replyListLayoutParams.rightToRight = itemBinding.contentTv.getId();

            replyListLayoutParams.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.galtavia_dp_10);


            ViewGroup viewGroup = (ViewGroup) def.itemView;
            // The params are ConstraintLayout params, so the item root is expected to be a
            // ConstraintLayout.
            viewGroup.addView(binding.getRoot(), replyListLayoutParams);

            // timeTv is re-anchored below the reply list, so the time sits under the replies
            // rather than directly under the content.
            def.itemView.findViewById(R.id.timeTv).setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams)itemBinding.timeTv.getLayoutParams()).topToBottom = replyListView.getId();
        }

        return def;
    }

    @Override
    protected void convert(DataBindingViewHolder helper, MultiItemEntity item) {

        if (item.getItemType() == 0) {

            ArticleCommentItemViewModel itemViewModel = (ArticleCommentItemViewModel) item;
            LayoutArticleCommentItemBinding binding = (LayoutArticleCommentItemBinding) helper.getBinding();
            binding.setComment(itemViewModel);
            binding.setStyle(style);

            // Visibility is set both ways because holders are recycled: a holder that showed
            // replies before must be hidden for a comment without them.
            if (itemViewModel.hasReply()) {
                RecyclerView listView = (RecyclerView) binding.getRoot().findViewById(R.id.reply_list_view);
                listView.setVisibility(View.VISIBLE);
                ArticleCommentReplyAdapter adapter = (ArticleCommentReplyAdapter) listView.getAdapter();
                adapter.setNewData(itemViewModel.getReplyItemViewModelList());
            } else {
                binding.getRoot().findViewById(R.id.reply_list_view).setVisibility(View.GONE);
            }
        } else if (item.getItemType() == 1) {

            CommentTitleViewModel titleItemViewModel = (CommentTitleViewModel) item;
            // 222 is the generated binding variable id for the title view model
            helper.getBinding().setVariable(222, titleItemViewModel);
        }
        // Flushes the bindings now so the row has its final values before it is measured.
        helper.getBinding().executePendingBindings();
    }

    /**
     * Decodes changeInfo with ArticleCommentViewModel helpers; the type picks the notify call, and
     * the data part gives a position or a count.
     */
    public void excuteNotify(int changeInfo) {
        int changeInfoType = ArticleCommentViewModel.getChangeInfoType(changeInfo);
        switch (changeInfoType) {
            case 0:
                this.notifyItemInserted(changeInfo);
                break;
            case 1:
                this.notifyItemRemoved(ArticleCommentViewModel.getChangeInfoData(changeInfo));
                break;
            // Types 2 and 4 both refresh one row at the decoded position.
            case 2:
            case 4:
                this.notifyItemChanged(ArticleCommentViewModel.getChangeInfoData(changeInfo));
                break;
            case 3:
                // The count is the number of items appended at the end, so with 20 items after the
                // append and a count of 5 the range starts at 15.
                int count = ArticleCommentViewModel.getChangeInfoData(changeInfo);
                notifyItemRangeInserted(this.getItemCount() - count, count);
                break;
        }
    }
}
