/*
 * Pairs a reply with its two-level location as an immutable object; nothing checks that the
 * indexes are in range or that the reply is non-null.
 */
package com.galtavia.reader.model.transformation.comment;

public class CommentReplyInfo {

    private final CommentReply reply;       // 回复信息
    private final int position;             // 回复所在父评论位置
    private final int innerPosition;        // 回复所在父评论中的位置

    public CommentReplyInfo(CommentReply reply, int position, int innerPosition) {
        this.reply = reply;
        this.position = position;
        this.innerPosition = innerPosition;
    }

    public CommentReply getReply() {
        return reply;
    }

    public int getPosition() {
        return position;
    }

    public int getInnerPosition() {
        return innerPosition;
    }
}
