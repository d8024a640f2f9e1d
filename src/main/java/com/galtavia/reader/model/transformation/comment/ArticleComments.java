/*
 * sourceComment is a single item, while the brilliant and latest comments come as lists.
 * commentNum carries the comment count and nextUrl links the following page. Any part never filled
 * stays null, or 0 for commentNum.
 */
package com.galtavia.reader.model.transformation.comment;

import java.util.List;

/**
 * 章节评论列表：种子评论、精彩评论和最新评论
 */
public class ArticleComments {

    private String bookUid;
    private String articleUid;
    private String articleTitle;
    private int commentNum;
    private ArticleComment sourceComment;
    private List<ArticleComment> brilliantList;
    private List<ArticleComment> commentList;
    private String nextUrl;

    public String getBookUid() {
        return bookUid;
    }

    public String getArticleUid() {
        return articleUid;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public ArticleComment getSourceComment() {
        return sourceComment;
    }

    public List<ArticleComment> getBrilliantList() {
        return brilliantList;
    }

    public List<ArticleComment> getCommentList() {
        return commentList;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
