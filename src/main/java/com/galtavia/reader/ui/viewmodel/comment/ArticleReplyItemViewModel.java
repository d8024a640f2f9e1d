/*
 * Item model for one reply row under a comment, or for the unfold row that stands in for replies
 * not yet loaded. Each setCommentReply overload builds the styled text for one of these two kinds.
 * A click reports the row's commentId to the listener supplied by the parent comment item.
 */
package com.galtavia.reader.ui.viewmodel.comment;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.comment.CommentReply;
import com.galtavia.reader.ui.view.VerticalImageSpan;

public class ArticleReplyItemViewModel extends ViewModel
{
    private long commentId;
    /**
     * Set only for the unfold row and read nowhere in this class.
     */
    private long hostCommentId;
    private CharSequence replyText;

    private OnReplyClickListener mListener;

    private CommentReply reply;

    @FunctionalInterface
    public interface OnReplyClickListener
    {
        void onClick(long commentId);
    }

    /**
     * Builds the reply row text: the replier's nickname, optionally a reply-to part, a colon, then
     * the content.
     */
    public ArticleReplyItemViewModel setCommentReply(Context context,
                                                     CommentReply reply,
                                                     String selfId,
                                                     OnReplyClickListener listener)
    {
        this.reply = reply;
        this.commentId = reply.getCommentId();

        SpannableStringBuilder builder = new SpannableStringBuilder();

        final int color = context.getResources().getColor(R.color.text_color_72D0D0);

        builder.append(reply.getReplayNickname());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        int start = 0;
        String colon = context.getString(R.string.comment_reply_colon);
        // When the reply answers selfId, the comment author's id passed by the parent, the text is
        // just the colored nickname plus a colon.
        if (reply.getFromUserId().equals(selfId)) {
            builder.append(colon);
        }
        else {
            // Colors only the replier's nickname; the reply-to label appended next stays
            // uncolored.
            builder.setSpan(colorSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(context.getString(R.string.comment_reply_reply_to));
            start = builder.length();
            builder.append(reply.getFromNickname()).append(colon);
            // A fresh span instance is needed, since setting the same span object again would move
            // it instead of coloring a second range.
            colorSpan = new ForegroundColorSpan(color);
        }
        builder.setSpan(colorSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the content appended here outside the colored span.
        builder.append(reply.getContent());
        this.replyText = builder;

        this.mListener = listener;

        return this;
    }

    /**
     * Builds the unfold row: the remaining-count text in gray, with an icon over its last
     * character; reply stays null.
     */
    public ArticleReplyItemViewModel setCommentReply(Context context,
                                                     long commentId,
                                                     int replyLeft,
                                                     OnReplyClickListener listener)
    {
        this.hostCommentId = commentId;
        this.mListener = listener;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getString(R.string.comment_reply_reply_left, replyLeft));
        int len = builder.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_666666));
        builder.setSpan(colorSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        VerticalImageSpan imageSpan = new VerticalImageSpan(context, R.drawable.icon_unfold);
        // The image span covers only the last character, len - 1 to len, so that character is
        // drawn as the unfold icon.
        builder.setSpan(imageSpan, len -1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.replyText = builder;

        return this;
    }

    /**
     * True only for the unfold row, the one built without a CommentReply.
     */
    public boolean isShowAll()
    {
        return reply == null;
    }

    /**
     * Returns 0 for the unfold row; real rows return their reply's id.
     */
    public long getCommentId()
    {
        return reply == null ? 0 : reply.getCommentId();
    }

    /**
     * Only valid on real reply rows; the unfold row has no reply to read from.
     */
    public String getNickname()
    {
        return reply.getReplayNickname();
    }

    public String getUserId() {
        return reply.getReplayUserId();
    }

    public CharSequence getReplyText()
    {
        return replyText;
    }

    /**
     * Sends the commentId field, which stays 0 for the unfold row because that overload never sets
     * it.
     */
    public void onReplyClick(View v)
    {
        if (mListener != null) {
            mListener.onClick(commentId);
        }
    }
}
