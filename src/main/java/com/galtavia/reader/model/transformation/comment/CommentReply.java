/*
 * Holds a second-level reply to a chapter comment: the replied-to user, the source comment and
 * target ids, the author, content and time. It is parcelled field by field, and ArticleComment
 * embeds lists of these through CREATOR. Unlike ArticleComment it overrides neither equals nor
 * hashCode, so instances compare by reference. setFromTargetId returns the instance so the call
 * can be chained.
 */
package com.galtavia.reader.model.transformation.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论回复信息（二级）
 */
public class CommentReply implements Parcelable {

    private long commentId;               // 评论uid
    private String replayUserId;             // 被回复用户uid
    private String replayNickname;           // 被回复用户昵称
    private long fromCommentId;          // 来自回复评论id
    private long fromTargetId;           // 该回复的关联id
    private String fromUserId;               // 提交用户id
    private String fromNickname;             // 提交用户昵称
    private String content;              // 回复内容
    private long submitTime;             // 回复时间

    /**
     * Strings start empty except replayUserId, which stays null until set.
     */
    public CommentReply() {
        this.replayNickname = "";
        this.fromUserId = "";
        this.fromNickname = "";
        this.content = "";
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getReplayUserId() {
        return replayUserId;
    }

    public void setReplayUserId(String replayUserId) {
        this.replayUserId = replayUserId;
    }

    public String getReplayNickname() {
        return replayNickname;
    }

    public void setReplayNickname(String replayNickname) {
        this.replayNickname = replayNickname;
    }

    public long getFromCommentId() {
        return fromCommentId;
    }

    public void setFromCommentId(long fromCommentId) {
        this.fromCommentId = fromCommentId;
    }

    public long getFromTargetId() {
        return fromTargetId;
    }

    /**
     * 设置该回复的关联id
     */
    public CommentReply setFromTargetId(long fromTargetId) {
        // Returning this lets the id be set inline, e.g. list.add(reply.setFromTargetId(id)).
        this.fromTargetId = fromTargetId;
        return this;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is long, two strings, two longs, three strings, long. The Parcel constructor
        // mirrors it, and ArticleComment's parcel carries this layout for each reply, so any
        // change here shifts both.
        dest.writeLong(this.commentId);
        dest.writeString(this.replayUserId);
        dest.writeString(this.replayNickname);
        dest.writeLong(this.fromCommentId);
        dest.writeLong(this.fromTargetId);
        dest.writeString(this.fromUserId);
        dest.writeString(this.fromNickname);
        dest.writeString(this.content);
        dest.writeLong(this.submitTime);
    }

    /**
     * Called by CREATOR, including when ArticleComment rebuilds its reply list through
     * createTypedArrayList.
     */
    protected CommentReply(Parcel in) {
        this.commentId = in.readLong();
        this.replayUserId = in.readString();
        this.replayNickname = in.readString();
        this.fromCommentId = in.readLong();
        this.fromTargetId = in.readLong();
        this.fromUserId = in.readString();
        this.fromNickname = in.readString();
        this.content = in.readString();
        this.submitTime = in.readLong();
    }

    public static final Creator<CommentReply> CREATOR = new Creator<CommentReply>() {
        @Override
        public CommentReply createFromParcel(Parcel source) {
            return new CommentReply(source);
        }

        @Override
        public CommentReply[] newArray(int size) {
            // Only allocates the array; its elements are null until filled.
            return new CommentReply[size];
        }
    };
}
