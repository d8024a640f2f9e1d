/*
 * Gives the same two-level location as CommentReplyInfo without the reply itself; immutable, with
 * no range checks on either index.
 */
package com.galtavia.reader.model.transformation.comment;

/**
 * 回复目标
 */
public class ReplyTarget {

    private final int position;
    private final int innerPosition;

    public ReplyTarget(int position, int innerPosition) {
        this.position = position;
        this.innerPosition = innerPosition;
    }

    public int getPosition() {
        return position;
    }

    public int getInnerPosition() {
        return innerPosition;
    }
}
