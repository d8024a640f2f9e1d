/*
 * Holds a first-level chapter comment: its author, content, agree and reply counts, and its reply
 * list. It is passed between Android components as a Parcelable. Identity rests solely on
 * commentId, so two instances with the same id are equal whatever their content. writeToParcel and
 * the Parcel constructor must handle fields in exactly the same order and types. CREATOR is how
 * the framework rebuilds instances.
 */
package com.galtavia.reader.model.transformation.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 章节评论信息（一级）
 */
public class ArticleComment implements Parcelable {

    private long commentId;             // 评论uid
    private long submitTime;            // 提交时间戳
    private String userId;              // 提交用户id
    private String nickName;            // 提交用户昵称
    private String avatarUrl;           // 提交用户头像
    private String content;             // 评论内容
    private int agreeCount;             // 赞同人数
    private int hasAgree;               // 是否赞同
    private int replayCount;            // 回复数量
    private List<CommentReply> replayList;     // 回复列表

    /**
     * String fields start empty so a fresh object can be read without null checks; replayList,
     * though, stays null until set.
     */
    public ArticleComment() {
        userId = "";
        nickName = "";
        avatarUrl = "";
        content = "";
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickname(String nickname) {
        this.nickName = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public int getHasAgree() {
        return hasAgree;
    }

    public void setHasAgree(int hasAgree) {
        this.hasAgree = hasAgree;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public List<CommentReply> getReplayList() {
        return replayList;
    }

    public void setReplayList(List<CommentReply> replayList) {
        this.replayList = replayList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ArticleComment comment = (ArticleComment) o;
        // Only the id is compared, so an edited copy of a comment still matches the original, for
        // example in list lookups.
        return commentId == comment.commentId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits as Long.hashCode does, which keeps the hash consistent
        // with the id-only equals. For id 0x1_00000002, XOR with 0x1 gives 0x1_00000003, and the
        // int cast keeps 3.
        return (int) (commentId ^ (commentId >>> 32));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: two longs, four strings, three ints, then the typed reply
        // list. The Parcel constructor must read in the same order.
        dest.writeLong(this.commentId);
        dest.writeLong(this.submitTime);
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.content);
        dest.writeInt(this.agreeCount);
        dest.writeInt(this.hasAgree);
        dest.writeInt(this.replayCount);
        // writeTypedList writes each reply through its own writeToParcel, so CommentReply's layout
        // becomes part of this one; a null list round-trips as null.
        dest.writeTypedList(this.replayList);
    }

    /**
     * Called by CREATOR; reads fields back in writeToParcel order.
     */
    protected ArticleComment(Parcel in) {
        this.commentId = in.readLong();
        this.submitTime = in.readLong();
        this.userId = in.readString();
        this.nickName = in.readString();
        this.avatarUrl = in.readString();
        this.content = in.readString();
        this.agreeCount = in.readInt();
        this.hasAgree = in.readInt();
        this.replayCount = in.readInt();
        this.replayList = in.createTypedArrayList(CommentReply.CREATOR);
    }

    public static final Creator<ArticleComment> CREATOR = new Creator<ArticleComment>() {
        @Override
        public ArticleComment createFromParcel(Parcel source) {
            return new ArticleComment(source);
        }

        @Override
        public ArticleComment[] newArray(int size) {
            return new ArticleComment[size];
        }
    };
}
