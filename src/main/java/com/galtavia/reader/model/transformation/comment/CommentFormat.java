/*
 * Carries a chapter comment to submit: book and chapter ids, text, and the id of the comment being
 * replied to. Every field starts null or zero, and nothing in the class checks them.
 */
package com.galtavia.reader.model.transformation.comment;

/**
 * 章节评论格式
 */
public class CommentFormat {
    private String bookUid;
    private String articleUid;
    private String content;
    /**
     * Left at 0 unless set; the class does not distinguish that from a real id.
     */
    private long replayCommentId;

    public CommentFormat() {

    }

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public String getArticleUid() {
        return articleUid;
    }

    public void setArticleUid(String articleUid) {
        this.articleUid = articleUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReplayCommentId() {
        return replayCommentId;
    }

    public void setReplayCommentId(long replayCommentId) {
        this.replayCommentId = replayCommentId;
    }
}
