/*
 * A node of a catalog tree. Walking the whole catalog means recursing into children, which can be
 * null or empty at a leaf.
 */
package com.galtavia.reader.model.transformation.book;

import java.util.List;

/**
 * 服务器返回的目录项（章节），children为下一级目录
 */
public class BookCatalogFormat {

    private String articleUid;
    private String title;
    private int wordCount;
    private String contentKey;
    /**
     * needPay and price together tell whether a chapter costs anything and how much.
     */
    private boolean needPay;
    private long price;
    private List<BookCatalogFormat> children;

    public String getArticleUid() {
        return articleUid;
    }

    public String getTitle() {
        return title;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getContentKey() {
        return contentKey;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public long getPrice() {
        return price;
    }

    public List<BookCatalogFormat> getChildren() {
        return children;
    }
}
