/*
 * Holds the inputs for parsing one chapter: the book id, its navigation point, the path of the
 * file holding its data, and an optional CSS parser attached later through a chaining setter.
 * Equality and hashing use only the navigation point and the book id.
 */
package com.galtavia.reader.framework.book.task;

import com.galtavia.reader.framework.book.formats.xhtml.CssSetParser;
import com.galtavia.reader.framework.book.module.NavPoint;

public class ParserChapterTask {
    private String bookId;
    private NavPoint navPoint;
    private String filePath; // filePath of chapter which hold data

    /**
     * Not set by the constructor, so it stays null until setCssParser is called.
     */
    private CssSetParser cssParser;

    public ParserChapterTask(NavPoint mNavPoint, String mBookId, String mFilePath) {
        this.bookId = mBookId;
        this.navPoint = mNavPoint;
        this.filePath = mFilePath;
    }

    public NavPoint getNavPoint() {
        return navPoint;
    }

    public String getBookId() {
        return bookId;
    }

    public String getFilePath() {
        return filePath;
    }


    public CssSetParser getCssParser() {
        return cssParser;
    }

    public ParserChapterTask setCssParser(CssSetParser cssParser) {
        this.cssParser = cssParser;
        return this;
    }

    /**
     * Two tasks for the same navigation point of the same book are equal even when their file
     * paths or CSS parsers differ; a null field matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParserChapterTask that = (ParserChapterTask) o;

        if (navPoint != null ? !navPoint.equals(that.navPoint) : that.navPoint != null)
            return false;
        return bookId != null ? bookId.equals(that.bookId) : that.bookId == null;

    }

    @Override
    public int hashCode() {
        int result = navPoint != null ? navPoint.hashCode() : 0;
        result = 31 * result + (bookId != null ? bookId.hashCode() : 0);
        return result;
    }
}
