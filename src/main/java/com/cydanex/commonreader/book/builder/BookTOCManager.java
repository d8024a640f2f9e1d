/*
 * Looks up table-of-contents entries of a Book, set through initBook, either by list index or by
 * chapter id, and reports how many entries there are.
 */
package com.cydanex.commonreader.book.builder;

import com.cydanex.commonreader.book.model.Book;
import com.cydanex.commonreader.book.model.BookCatalog;

import java.util.Iterator;
import java.util.List;

//管理目录/Spine Item
public class BookTOCManager {
    /**
     * Null until initBook runs; both getSpineNavPoint overloads dereference it, so initBook must
     * come first, while getChapterSize tolerates null and returns 0.
     */
    private Book mBook;

    public BookTOCManager() {
    }

    public void initBook(Book book) {
        this.mBook = book;
    }

    /**
     * Returns null when the list is null or the index falls outside 0 to size-1.
     */
    public BookCatalog getSpineNavPoint(int index) {
        List toc = this.mBook.getToc();
        if (toc != null && index >= 0 && index < toc.size()) {
            return (BookCatalog)toc.get(index);
        } else {
            return null;
        }
    }
    //根据chapterId得到chapter
    public BookCatalog getSpineNavPoint(String chapterId) {
        List toc = this.mBook.getToc();
        if (toc != null) {
            Iterator iterator = toc.iterator();

            BookCatalog catalog;
            // Linear scan that returns the first entry whose id matches ignoring case, so "CH1"
            // finds "ch1"; null when nothing matches.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                catalog = (BookCatalog)iterator.next();
            } while(!catalog.mChapterId.equalsIgnoreCase(chapterId));

            return catalog;
        } else {
            return null;
        }
    }

    public int getChapterSize() {
        return this.mBook != null && this.mBook.getToc() != null ? this.mBook.getToc().size() : 0;
    }
}
