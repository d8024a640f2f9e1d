/*
 * Loads a user's favorite books from the database manager and returns them directly, and hands
 * deletion of a group of favorites to BookRelativeInfoService together with the user id and the
 * book ids.
 */
package com.galtavia.reader.model.book;

import android.content.Context;

import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.service.BookRelativeInfoService;

import java.util.List;

public class BookFavModel {

    public List<FavoriteBook> loadFavList(String userId) {
        return FavoriteBookDBManager.INSTANCE.get(userId);
    }

    public void delFavBook(Context context, String useId, List<String> bookIds) {
        BookRelativeInfoService.startActionDelFavorite(context, useId, bookIds);
    }

}
