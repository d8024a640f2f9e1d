/*
 * Item model for one article comment in a list, built from an ArticleComment together with a
 * nested list of ArticleReplyItemViewModel rows. setComment copies display fields, loads at most
 * the replies that came with the comment, and adds an unfold row when the server count is larger.
 * Clicks on the comment, its agree button and its replies all reach one OnClickListener, with the
 * click type encoded in the second argument. Agree and reply mutations update both the local
 * fields and the wrapped ArticleComment so they stay in step.
 */
package com.galtavia.reader.ui.viewmodel.comment;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galtavia.reader.framework.util.DateUtils;
import com.galtavia.reader.model.transformation.comment.ArticleComment;
import com.galtavia.reader.model.transformation.comment.CommentReply;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentItemViewModel extends ViewModel implements MultiItemEntity
{
    private CharSequence content;
    private int agreeCount;
    private boolean hasAgree;
    /**
     * Total reply count, which can exceed the number of reply rows actually loaded.
     */
    private int replayCount;

    private OnClickListener mListener;
    /**
     * Passed to every reply row so that a reply click is reported with this comment's id and type
     * plus the reply's id.
     */
    private ArticleReplyItemViewModel.OnReplyClickListener mReplyListener = replyCommentId -> {
        if (mListener != null)
            mListener.onClick(this.commentId, replyCommentId, this.commentType);
    };

    private List<ArticleReplyItemViewModel> replyItemViewModelList;

    private long commentId;
    private String timeText;
    private String nickname;
    private String avatarUrl;

    /**
     * Only stored and returned; nothing in this class consults it.
     */
    private boolean disableClick;

    /**
     * 1 makes isBrilliant true, 2 makes isCurrent true, 0 makes isRecently true.
     */
    private int commentType;

    private ArticleComment comment;

    @FunctionalInterface
    public interface OnClickListener
    {
        /**
         * 评论条目点击监听事件
         * @param logCommentId 品论真实Id
         * @param clickType 为-2时是点赞操作, 为-1是条目点击,
         *                 非负数时为评论回复的ID,表示回复条目被点击
         * @param commentType 品论的类型,包括精品,最新,精选
         */
        void onClick(long logCommentId, long clickType, int commentType);
    }

    /**
     * The reply list is created only when the comment arrived with replies; otherwise it stays
     * null.
     */
    public ArticleCommentItemViewModel setComment(Context context, ArticleComment comment,
                                                  int commentType, OnClickListener listener)
    {
        this.comment = comment;
        this.commentId = comment.getCommentId();
        this.timeText = DateUtils.timeFormat(context, comment.getSubmitTime());
        this.nickname = comment.getNickName();
        this.avatarUrl = comment.getAvatarUrl();
        this.content = comment.getContent();
        this.commentType = commentType;
        this.mListener = listener;
        this.agreeCount = comment.getAgreeCount();
        // Any positive server value counts as agreed.
        this.hasAgree = comment.getHasAgree() > 0;

        this.replayCount = comment.getReplayCount();
        List<CommentReply> replyList = comment.getReplayList();
        int replySize = replyList != null ? replyList.size() : 0;
        if (replySize > 0) {
            this.replayCount = comment.getReplayCount();
            // Example: replayCount 5 with 3 loaded replies gives showMore true, addSize 3 and
            // initSize 4, the extra slot being the unfold row; replayCount 2 with 3 loaded shows
            // only 2.
            boolean showMore = this.replayCount > replySize;
            int addSize = showMore ? replySize : this.replayCount;

            int initSize = addSize;
            if (showMore)
                initSize += 1;
            replyItemViewModelList = new ArrayList<>(initSize);
            // Each reply row is told the comment author's user id so it can choose how to format
            // the reply.
            this.addReply(context, replyList, addSize, comment.getUserId());
            // extra item that unfolds the replies not yet loaded
            if (showMore) {
                ArticleReplyItemViewModel replyViewModel = new ArticleReplyItemViewModel();
                // The unfold row is given the number of replies not yet shown, e.g. 5 - 3 = 2.
                replyViewModel.setCommentReply(context, comment.getCommentId(), this.replayCount - replySize,
                                               mReplyListener);
                replyItemViewModelList.add(replyViewModel);
            }
        }
        return this;
    }

    public ArticleComment getComment()
    {
        return comment;
    }

    private void addReply(Context context, List<CommentReply> replyList, int count, String userId)
    {
        for (int i = 0; i < count; i++) {
            ArticleReplyItemViewModel replyViewModel = new ArticleReplyItemViewModel();
            replyViewModel.setCommentReply(context, replyList.get(i), userId, mReplyListener);
            replyItemViewModelList.add(replyViewModel);
        }
    }

    /**
     * Replaces every row, including the unfold row, with the full reply list and resets the count
     * to its size; this relies on the list having been created in setComment.
     */
    public void addRemainReplys(Context context, List<CommentReply> replys)
    {
        replyItemViewModelList.clear();
        replayCount = replys.size();
        addReply(context, replys, replayCount, getUserId());
    }

    public boolean isDisableClick() {
        return disableClick;
    }

    public ArticleCommentItemViewModel setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    /**
     * Reports -2 as the click type to mark an agree action.
     */
    public void onClickAgree(View view)
    {
        if (mListener != null)
            mListener.onClick(commentId, -2, commentType);
    }

    /**
     * Reports -1 as the click type to mark a click on the comment itself.
     */
    public void onClickItem(View view)
    {
        if (mListener != null)
            mListener.onClick(this.commentId, -1, commentType);
    }

    public boolean isBrilliant(){
        return this.commentType == 1;
    }

    public boolean isCurrent(){
        return this.commentType == 2;
    }

    public boolean isRecently()
    {
        return this.commentType == 0;
    }

    public long getCommentId()
    {
        return commentId;
    }

    public String getUserId()
    {
        return comment.getUserId();
    }

    public String getTimeText()
    {
        return timeText;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public CharSequence getContent()
    {
        return content;
    }

    public int getAgreeCount()
    {
        return agreeCount;
    }

    public boolean getHasAgree()
    {
        return hasAgree;
    }

    /**
     * Flips the agree state and moves the count by one, e.g. 10 unagreed becomes 11 agreed, then
     * writes both back to the comment.
     */
    public void switchAgree()
    {
        hasAgree = !hasAgree;
        agreeCount += (hasAgree ? 1 : -1);
        comment.setHasAgree(hasAgree ? 1 : 0);
        comment.setAgreeCount(agreeCount);
    }

    /**
     * A state of 1 means agreed and any other value means not agreed; the wrapped comment is
     * updated only when present.
     */
    public void updateAgreeState(int agreeCount, int state)
    {
        this.agreeCount = agreeCount;
        this.hasAgree = (state == 1);
        if (comment != null) {
            comment.setHasAgree(state);
            comment.setAgreeCount(agreeCount);
        }
    }

    public boolean hasReply()
    {
        return replayCount > 0;
    }

    public List<ArticleReplyItemViewModel> getReplyItemViewModelList()
    {
        return replyItemViewModelList;
    }

    /**
     * Returns the row index whose reply id matches, or -1; the unfold row reports id 0.
     */
    public int getReplyItemPosition(long replyId)
    {
        int po = 0;
        if (replyItemViewModelList != null) {
            for (ArticleReplyItemViewModel itemViewModel : replyItemViewModelList) {
                if (itemViewModel.getCommentId() == replyId) {
                    return po;
                }
                po++;
            }
        }
        return -1;
    }

    public ArticleReplyItemViewModel getReplyItem(int pos)
    {
        if (isReplyValid(pos)) {
            return replyItemViewModelList.get(pos);
        }
        return null;
    }

    private boolean isReplyValid(int pos)
    {
        return replyItemViewModelList != null && pos > -1 && pos < replyItemViewModelList.size();
    }

    /**
     * An invalid position changes nothing and returns null; otherwise the count drops by one and
     * is synced to the comment.
     */
    public ArticleReplyItemViewModel removeReply(int pos)
    {
        if (isReplyValid(pos)) {
            replayCount--;
            comment.setReplayCount(replayCount);
            return replyItemViewModelList.remove(pos);
        }
        return null;
    }

    /**
     * Appends the reply as the last row and returns its index; creates the list if the comment had
     * no replies before.
     */
    public int addNewReply(CommentReply replay, Context context)
    {
        if (replyItemViewModelList == null)
            replyItemViewModelList = new ArrayList<>();

        replayCount++;
        // Must run before the row is built, because setCommentReply reads the reply's from-user id
        // and nickname.
        fillReplyInfo(replay);

        ArticleReplyItemViewModel newItem = new ArticleReplyItemViewModel();
        newItem.setCommentReply(context, replay, getUserId(), mReplyListener);
        replyItemViewModelList.add(newItem);

        comment.setReplayCount(replayCount);

        return replyItemViewModelList.size() - 1;
    }

    /**
     * Fills in who is being replied to: the comment author when the target is this comment,
     * otherwise the reply row with the matching id.
     */
    private void fillReplyInfo(CommentReply reply)
    {
        long targetId = reply.getFromTargetId();
        if (targetId == commentId) {
            reply.setFromNickname(this.nickname);
            reply.setFromUserId(this.getUserId());
        }
        else {
            // The loop does not stop at a match, so the last matching row wins; with no match the
            // reply is left unchanged.
            for (ArticleReplyItemViewModel model : replyItemViewModelList) {
                if (targetId == model.getCommentId()) {
                    reply.setFromNickname(model.getNickname());
                    reply.setFromUserId(model.getUserId());
                }
            }
        }
    }

    /**
     * Two items are equal when they wrap the same comment id, whatever their other fields.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArticleCommentItemViewModel that = (ArticleCommentItemViewModel) o;

        return commentId == that.commentId;
    }

    @Override
    public int hashCode()
    {
        // Folds the high and low 32 bits of the id, matching the equality on commentId.
        return (int) (commentId ^ (commentId >>> 32));
    }

    @Override
    public int getItemType()
    {
        // Every comment item reports the same view type, 0.
        return 0;
    }
}
