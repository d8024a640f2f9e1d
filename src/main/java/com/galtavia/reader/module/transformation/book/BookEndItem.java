/*
 * One row in a multi-type list adapter: getItemType returns the type given to the constructor.
 * Title rows carry only a top padding, while book rows wrap a BookInfo whose title, author, cover
 * and category are read straight from it. The description is copied once through
 * FormatUtil.removeHtmlP when setBook is called.
 */
package com.galtavia.reader.module.transformation.book;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galtavia.reader.framework.util.FormatUtil;

public class BookEndItem implements MultiItemEntity {

    public static final int ITEM_TYPE_TITLE_AUTHOR = 0;
    public static final int ITEM_TYPE_TITLE_RECOMMEND = 1;
    public static final int ITEM_TYPE_AUTHOR_BOOK_INFO = 3;
    public static final int ITEM_TYPE_RECOMMEND_BOOK_INFO = 4;

    public static final int PADDING_TOP_FIRST_TITLE = 13;
    public static final int PADDING_TOP_SECOND_TITLE = 20;

    private BookInfo book;
    private CharSequence description = "";
    private int type;
    private int paddingTop;
    private int bookCount;

    /**
     * Only the two title types get a default padding, 13 for the author title and 20 for the
     * recommend title; both book info types keep 0 until setPaddingTop is called.
     */
    public BookEndItem(int type) {
        this.type = type;
        if (type == ITEM_TYPE_TITLE_AUTHOR) {
            paddingTop = PADDING_TOP_FIRST_TITLE;
        } else if (ITEM_TYPE_TITLE_RECOMMEND == type) {
            paddingTop = PADDING_TOP_SECOND_TITLE;
        }
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Reads through to book, so this and the author, cover and category getters throw
     * NullPointerException if setBook was never called or was given null.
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

    public Drawable getDefImage() {
        return new ColorDrawable(Color.YELLOW);
    }

    public BookInfo getBook() {
        return book;
    }

    /**
     * A null book leaves the previous description in place, which is an empty string by default.
     */
    public void setBook(BookInfo book) {
        this.book = book;
        if (book != null) {
            description = FormatUtil.removeHtmlP(book.getDescription());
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
}
