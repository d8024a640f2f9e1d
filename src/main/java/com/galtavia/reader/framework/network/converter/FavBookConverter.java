/*
 * Syncs a user's favourite books from the server into the local database and returns the server's
 * "updateBookCount". convert() parses the book list. updateLocalFavData() then runs its steps in a
 * fixed order: it replaces the stored activity rows for the listed books, and merges favourites
 * (deletes local-only rows, updates matched ones, inserts new ones). It then inserts a minimal
 * BookDetail row for each newly added book that has none, and refreshes title and cover on
 * existing details. The source list and the book-ID list are kept index-parallel, and each step
 * looks up source entries by that index.
 */
package com.galtavia.reader.framework.network.converter;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galtavia.reader.framework.database.manager.BookActivityInfoDBManager;
import com.galtavia.reader.framework.database.manager.BookDetailDBManager;
import com.galtavia.reader.framework.database.manager.CommonOperators;
import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.database.manager.ReadHistoryDBManager;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.model.transformation.BaseData;
import com.galtavia.reader.model.transformation.book.BookFavResponseFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavBookConverter extends BaseConverter<BaseData, Integer> {
    /**
     * Stamped onto every FavoriteBook built from the response, and used to load this user's
     * existing favourites.
     */
    private String userId;

    public FavBookConverter(String userId) {
        this.userId = userId;
    }

    @Override
    public Integer convert(BaseData entity) {
        JsonObject bookObj = entity.getData().getAsJsonObject();
        // An empty data object means there is nothing to sync: 0 is returned and the database is
        // not touched.
        if(bookObj.size()==0){
            return 0;
        }
        int updateCount = bookObj.get("updateBookCount").getAsInt();
        JsonArray bookArray = bookObj.getAsJsonArray("books");
        List<BookFavResponseFormat> favBooks = gson.fromJson(bookArray,new TypeToken<List<BookFavResponseFormat>>(){}.getType());
        updateLocalFavData(favBooks,userId);

        return updateCount;
    }

    private void updateLocalFavData(List<BookFavResponseFormat> srcData,String userId) {
        // Nothing happens for an empty book array, and existing local favourites are then left as
        // they are.
        int size = srcData.size();
        if (size > 0) {
            List<FavoriteBook> newBookFavs = new ArrayList<>(size);
            List<BookActivityInfo> bookactivityList = new ArrayList<>();
            //保存所有的bookid
            List<String> bookIds = new ArrayList<>(size);

            for (BookFavResponseFormat bookFav : srcData) {
                FavoriteBook favoriteBook = bookFav.generateFav();
                favoriteBook.setUserId(userId);
                newBookFavs.add(favoriteBook);
                String bookId = bookFav.getBookUid();
                bookIds.add(bookId);
                List<BookActivityInfo> list = bookFav.getBookActivitys();
                if (list != null) {
                    // Each activity is tagged with its book ID before storage, so that
                    // updateBookActivity can delete the rows by book ID later.
                    for (BookActivityInfo info : bookFav.getBookActivitys()) {
                        info.setBookId(bookId);
                    }
                    bookactivityList.addAll(list);
                }
            }

            // Activities are replaced before the favourites merge, because onUpdateFaveriteInfo
            // removes entries from newBookFavs; the book-ID list used here is its own, separate
            // copy.
            updateBookActivity(bookIds, bookactivityList);

            // Returns the IDs of newly inserted favourites that have no BookDetail row yet.
            // Example: local {A,B}, server {B,C}, no detail for C: A is deleted, B is merged, C is
            // inserted, and the call returns [C].
            List<String> lostBooks = onUpdateFaveriteInfo(userId, newBookFavs);
            insertDetialFromFav(lostBooks, srcData, bookIds);

            // The books not returned as lost are the ones whose detail rows already exist, so only
            // those get the title and cover refresh.
            List<String> intersectIds = new ArrayList<>(bookIds);
            //remove lostBooks
            intersectIds.removeAll(lostBooks);
            updateDetailsFromFav(intersectIds, srcData, bookIds);

        }
    }

    private void insertDetialFromFav(List<String> lostBooks, List<BookFavResponseFormat> srcData, List<String> bookIds) {
        if (!lostBooks.isEmpty()) {
            List<BookDetail> bookinserts = new ArrayList<BookDetail>(lostBooks.size());
            int size = srcData.size();
            for (String tp : lostBooks) {
                // Maps each lost ID back to its source entry through the index-parallel bookIds
                // list; the bounds check skips IDs that are not in that list.
                int index = bookIds.indexOf(tp);
                if (index >= 0 && index < size) {
                    BookFavResponseFormat fav = srcData.get(index);
                    BookDetail item = new BookDetail();
                    //放入bookid
                    item.setBookId(tp);
                    item.setTitle(fav.getBookTitle());
                    item.setCoverImage(fav.getBookCoverImage());
                    // Entries already in the list are skipped, with equality decided by
                    // BookDetail.equals.
                    if (!bookinserts.contains(item)) {
                        bookinserts.add(item);
                    }
                }
            }

            CommonOperators.insert(BookDetail.class, bookinserts);
        }
    }

    /**
     * bookIds is the subset of IDs to refresh, while bookIds1 is the full list parallel to srcData
     * and is used only to find each row's source entry.
     */
    private void updateDetailsFromFav(List<String> bookIds, List<BookFavResponseFormat> srcData, List<String> bookIds1) {
        if (!bookIds.isEmpty()) {
            List<BookDetail> tableBookDetails = BookDetailDBManager.INSTANCE.get(bookIds);

            List<BookDetail> updatelist = new ArrayList<BookDetail>();
            int size = srcData.size();
            // Only rows that actually changed are collected, so the database update is skipped
            // when nothing differs.
            for (BookDetail item : tableBookDetails) {
                int index = bookIds1.indexOf(item.getBookId());
                if (index >= 0 && index < size) {
                    if (updateDetailFromFav(item, srcData.get(index))) {
                        updatelist.add(item);
                    }
                }
            }
            if (updatelist.size() > 0) {
                CommonOperators.update(BookDetail.class, updatelist);
            }
        }
    }

    private boolean updateDetailFromFav(BookDetail old, BookFavResponseFormat fav) {
        if (fav == null) {
            return false;
        }

        boolean needupdate = false;
        String title = fav.getBookTitle();
        String pic = fav.getBookCoverImage();
        // An empty title or cover from the server never overwrites a stored value; a field is
        // changed only when the new value is non-empty and different.
        if (!TextUtils.isEmpty(title) && !title.equals(old.getTitle())) {
            old.setTitle(title);
            needupdate = true;
        }
        if (!TextUtils.isEmpty(pic) && !pic.equals(old.getCoverImage())) {
            old.setCoverImage(pic);
            needupdate = true;
        }
        return needupdate;
    }

    /**
     * Mutates books: matched entries are removed, so whatever is left at the end is inserted as
     * new. Every membership test (removeAll, indexOf) relies on FavoriteBook.equals.
     */
    private List<String> onUpdateFaveriteInfo(String uerId, List<FavoriteBook> books) {
        //没有数据的情况
        if (!AndroidUtil.isValid(books)) {
            return Collections.emptyList();
        }

        List<FavoriteBook> favoriteBooks = FavoriteBookDBManager.INSTANCE.get(uerId);
        //本地有数据时与服务器数据比对
        if (!favoriteBooks.isEmpty()) {
            //获取本地有、服务器没有的数据
            List<FavoriteBook> deleteList = new ArrayList<>(favoriteBooks);
            // deleteList ends up holding the local favourites that the server no longer lists.
            deleteList.removeAll(books);
            if (!deleteList.isEmpty()) {
                //删除数据库中本地有，服务器没有的数据
                CommonOperators.delete(FavoriteBook.class, deleteList);
                //删除集合中需要删除的元素
                favoriteBooks.removeAll(deleteList);
            }

            List<FavoriteBook> updatelist = new ArrayList<>();
            List<FavoriteBook> readHistoryList = new ArrayList<>();
            for (FavoriteBook item : favoriteBooks) {
                int updateIndex = books.indexOf(item);
                if (updateIndex > -1) {
                    // Removing the match here is what keeps it out of the insert further down.
                    FavoriteBook newItem = books.remove(updateIndex);
                    //updateLastReadChapter
                    if (needUpdateProgress(item, newItem)) {
                        newItem.setId(item.getId());
                        updatelist.add(newItem);
                        readHistoryList.add(newItem);
                    } else {
                        if (checkFavDataChagned(item, newItem)) {
                            updatelist.add(item);
                        }
                    }
                }
            }

            if (!updatelist.isEmpty()) {
                CommonOperators.update(FavoriteBook.class, updatelist);
                if (!readHistoryList.isEmpty()) {
                    ReadHistoryDBManager.INSTANCE.updateByFav(readHistoryList);
                }
            }
        }

        //剩余的数据
        if(books.isEmpty()){
            return Collections.emptyList();
        }
        // Only books that matched no local row reach this point.
        CommonOperators.insert(FavoriteBook.class, books);

        //check bookdetails
        List<String> checkbookids = new ArrayList<>();
        for (FavoriteBook item : books) {
            checkbookids.add(item.getBookId());
        }


        List<BookDetail> datas = BookDetailDBManager.INSTANCE.get(checkbookids);
        List<String> existBookIds = new ArrayList<>(datas.size());
        for (BookDetail detail : datas) {
            existBookIds.add(detail.getBookId());
        }

        // What remains are inserted book IDs whose detail row is missing.
        checkbookids.removeAll(existBookIds);
        return checkbookids;
    }

    /**
     * Copies updateCount, totalUnlockCount and readArticleNum from b into a, and returns true if
     * any of them differed. Example: update counts 3 and 5 leave a with 5, and the method returns
     * true.
     */
    private boolean checkFavDataChagned(FavoriteBook a, FavoriteBook b) {
        boolean chagned = false;
        int count = 0;
        if (a.getUpdateCount() != b.getUpdateCount()) {
            count++;
            //change updatecount
            a.setUpdateCount(b.getUpdateCount());
        }
        if (a.getTotalUnlockCount() != b.getTotalUnlockCount()) {
            count++;
            a.setTotalUnlockCount(b.getTotalUnlockCount());
        }
        if (a.getReadArticleNum() != b.getReadArticleNum()) {
            count++;
            a.setReadArticleNum(b.getReadArticleNum());
        }
        if (count > 0) {
            chagned = true;
        }
        return chagned;
    }

    private boolean needUpdateProgress(FavoriteBook old, FavoriteBook fav) {
        return fav.getLastReadTime() > old.getLastReadTime();
    }

    private void updateBookActivity(List<String> bookIds, List<BookActivityInfo> bookactivityList) {
        // Deletes the stored activity rows for every listed book first, including books that now
        // have no activities, so stale entries do not survive the sync.
        BookActivityInfoDBManager.INSTANCE.deleteAll(bookIds);
        if (!bookactivityList.isEmpty()) {
            BookActivityInfoDBManager.INSTANCE.getDao().insertInTx(bookactivityList);
        }
    }
}
