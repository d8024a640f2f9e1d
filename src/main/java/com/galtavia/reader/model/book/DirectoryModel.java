/*
 * Wraps a BookEntity for a table-of-contents screen and copies its title and cover once; a null
 * book leaves both as empty strings.
 */
package com.galtavia.reader.model.book;

import com.galtavia.reader.framework.book.module.BookEntity;
import com.galtavia.reader.framework.book.module.NavPoint;

import java.util.Collections;
import java.util.List;

public class DirectoryModel {

    private String title = "";
    private String coverImage = "";
    private BookEntity book;

    public DirectoryModel(BookEntity book) {
        if (book != null) {
            this.book = book;
            this.title = book.getTitle();
            this.coverImage = book.getCover();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public List<NavPoint> getToc() {
        // Without a book this returns the shared immutable empty list, which cannot be modified.
        return book != null ? book.getToc() : Collections.EMPTY_LIST;
    }
}
