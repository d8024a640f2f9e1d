/*
 * A search word. bookUid is only meaningful when type is 2, so check type before using it.
 */
package com.galtavia.reader.model.transformation.search;

/**
 * 热搜词或联想词；type 2 为书名（带 bookUid）
 */
public class SearchWord {

    private String text;
    private int type;
    private String bookUid;

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getBookUid() {
        return bookUid;
    }
}
