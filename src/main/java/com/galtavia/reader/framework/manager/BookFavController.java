/*
 * Reads favorite-book rows for the current user and wraps each in a BookConstruction for the UI;
 * the update count comes from the same table, narrowed from long to int.
 */
package com.galtavia.reader.framework.manager;

import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.model.book.BookConstruction;

import java.util.ArrayList;
import java.util.List;

public class BookFavController {

    /**
     * A null list from the database is passed on as null, not as an empty list.
     */
    private static List<BookConstruction> convert2EntityBook(List<FavoriteBook> books){
        if (books != null) {
            List<BookConstruction> entityBooks = new ArrayList<>();
            for (FavoriteBook book:books) {
                entityBooks.add(new BookConstruction(book));
            }
            return entityBooks;
        }
        return null;
    }

    public static List<BookConstruction> getRecentFavoriteList(int size) {
        // size limits how many recent favorites the query returns for the current user id.
        List<FavoriteBook> textBooks = FavoriteBookDBManager.INSTANCE.getRecently(AccountController.getUserId(), size);
        return convert2EntityBook(textBooks);
    }

    public static int getBookUpdateCount(){
        return (int)(FavoriteBookDBManager.INSTANCE.getUpdateBookCount(AccountController.getUserId()));
    }
}
