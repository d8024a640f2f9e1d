/*
 * One row of a multi-type list adapter: either a section title or a book card. The type given to
 * the constructor is returned by getItemType so the adapter can choose a layout, and it also sets
 * the default top padding. Book rows delegate title, author, cover, category and activity to the
 * attached BookInfo, while the description is computed once when the book is set.
 */
package com.galtavia.reader.model.transformation.book;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.util.FormatUtil;

public class BookEndItem implements MultiItemEntity {

    /**
     * Title row types 0 and 1 and book row types 3 and 4.
     */
    public static final int ITEM_TYPE_TITLE_AUTHOR = 0;
    public static final int ITEM_TYPE_TITLE_RECOMMEND = 1;

    public static final int ITEM_TYPE_AUTHOR_BOOK_INFO = 3;
    public static final int ITEM_TYPE_RECOMMEND_BOOK_INFO = 4;

    /**
     * Top padding defaults for the first and second title rows.
     */
    public static final int PADDING_TOP_FIRST_TITLE = 13;
    public static final int PADDING_TOP_SECOND_TITLE = 20;

    private int type;

    private BookInfo book;

    private CharSequence description = "";
    private int paddingTop;
    private int bookCount;

    public BookEndItem(int type) {
        this.type = type;
        // Only the two title types get a padding; book types keep 0 until setPaddingTop is called.
        if (type == ITEM_TYPE_TITLE_AUTHOR) {
            this.paddingTop = PADDING_TOP_FIRST_TITLE;
        } else if (ITEM_TYPE_TITLE_RECOMMEND == type) {
            this.paddingTop = PADDING_TOP_SECOND_TITLE;
        }
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * This getter and the other book-backed ones require setBook to have been called with a
     * non-null book, otherwise they throw NullPointerException.
     */
    public String getTitle() {
        return book.getTitle();
    }

    public String getAuthor() {
        return book.getAuthor();
    }

    public CharSequence getDescription() {
        return description;
    }

    public String getCoverImage() {
        return book.getCoverImage();
    }

    public String getCategoryName() {
        return book.getCategoryName();
    }

    /**
     * Builds a new solid yellow drawable on every call.
     */
    public Drawable getDefImage() {
        return new ColorDrawable(Color.YELLOW);
    }

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
        // A null book clears the reference but keeps the previous description.
        if (null != book) {
            // The description is derived here rather than in getDescription, so the HTML paragraph
            // markup is removed once per book.
            this.description = FormatUtil.removeHtmlP(book.getDescription());
        }
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public BookActivityInfo getBookActivity() {
        return this.book.getBookActivity();
    }
}
