/*
 * Exercises the database managers over DaoManager, which openDatabase initialises before each
 * test. The tests cover favourites per user, read history ordered by last read time, and bookmarks
 * sorted by chapter and position with flagged ones left out. They also cover the current account
 * across restarts and a book catalogue replaced by a newer one. Rows are built with setters or
 * constructors, stored through the managers, CommonOperators or a manager's DAO, and read back
 * through the managers' queries. restart runs the DaoManager and AccountController inits again, so
 * later asserts see what those inits load.
 */
package com.galtavia.reader.framework.database.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.manager.AccountController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Application that the database is opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Before
    public void openDatabase() {
        // Runs before each test, so every manager below works on an initialised DaoManager.
        DaoManager.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unsaved favourite row for one user and book.
     */
    private static FavoriteBook favorite(String userId, String bookId, long lastReadTime) {
        FavoriteBook book = new FavoriteBook();
        book.setUserId(userId);
        book.setBookId(bookId);
        book.setLastReadTime(lastReadTime);
        return book;
    }

    @Test
    public void favoriteSavedListedAndRemoved() {
        FavoriteBookDBManager manager = FavoriteBookDBManager.INSTANCE;
        // b1 is inserted twice for u1, at 100 and then at 500. u2's b3 must stay out of u1's
        // results.
        manager.insert(favorite("u1", "b1", 100));
        manager.insert(favorite("u1", "b2", 300));
        manager.insert(favorite("u1", "b1", 500));
        manager.insert(favorite("u2", "b3", 200));

        List<FavoriteBook> list = manager.get("u1");
        // Two rows, not three, so the repeated insert of b1 did not add a row.
        assertEquals(2, list.size());
        assertEquals("b2", list.get(0).getBookId());
        assertEquals("b1", list.get(1).getBookId());
        assertTrue(manager.has("u1", "b1"));
        assertFalse(manager.has("u1", "b3"));

        FavoriteBook book = manager.get("u1", "b1");
        // One book with updateCount 2 gives a result of 1, so getUpdateBookCount counts books with
        // updates, not the sum of their counts.
        book.setUpdateCount(2);
        manager.getDao_2().update(book);
        assertEquals(1, manager.getUpdateBookCount("u1"));

        // Deletes only u1's b1; u2's b3 is kept, as the last assert checks.
        manager.delete("u1", Arrays.asList("b1"));
        assertFalse(manager.has("u1", "b1"));
        assertEquals(1, manager.get("u1").size());
        assertTrue(manager.has("u2", "b3"));
    }

    @Test
    public void readHistoryOrderedByLastReadTime() {
        ReadHistoryDBManager manager = ReadHistoryDBManager.INSTANCE;
        // Histories b0, b1 and b2 get times 300, 100 and 500 and are saved with a two-chapter list
        // each.
        long[] times = {300, 100, 500};
        for (int i = 0; i < times.length; i++) {
            ReadHistory history = manager.generateHistory("u1", "b" + i, false);
            history.setLastReadTime(times[i]);
            history.setReadChapterList(new ArrayList<>(Arrays.asList("c1", "c2")));
            manager.getDao_2().save(history);
        }
        // Another user's history, which must not appear in u1's results.
        manager.generateHistory("u2", "b9", false);

        // The session is cleared so the reads below are not handed back the objects saved above.
        DaoManager.INSTANCE.getDaoSession().clear();
        // The limit 2 returns b2 (500) and then b0 (300), so the order is by last read time,
        // newest first, and b1 (100) is cut.
        List<ReadHistory> list = manager.loadAllHistory("u1", 2);
        assertEquals(2, list.size());
        assertEquals("b2", list.get(0).getBookId());
        assertEquals("b0", list.get(1).getBookId());
        assertEquals(Arrays.asList("c1", "c2"), list.get(0).getReadChapterList());
        // For a book u1 already has, the call returns a history carrying the stored time 500.
        assertEquals(500, manager.generateHistoryByNewUser("u1", "b2", false).getLastReadTime());
    }

    @Test
    public void bookmarksOfAChapterInReadingOrder() {
        BookMarkDBManager manager = BookMarkDBManager.INSTANCE;
        // Each pair is (chapter, position), giving client ids m25, m17 and m21 for the three
        // marks.
        int[][] positions = {{2, 5}, {1, 7}, {2, 1}};
        for (int[] position : positions) {
            BookMark mark = new BookMark(null, "b1", "u1", "", "m" + position[0] + position[1], "text", 0,
                    "c" + position[0], null, position[0], null, position[1], 0, 0f, 0, 0, 0);
            manager.addBookMark(mark);
        }
        List<BookMark> marks = manager.getBookMark("u1", "b1");
        // Read back as m17, m21, m25: sorted by chapter first, then by position within the
        // chapter.
        assertEquals(Arrays.asList("m17", "m21", "m25"),
                Arrays.asList(marks.get(0).getClientId(), marks.get(1).getClientId(), marks.get(2).getClientId()));

        // BookNoteAndMarkHelper flags a deleted mark with action 2 instead of removing it
        BookMark deleted = marks.get(1);
        deleted.setAction(2);
        // With m21 flagged by action 2, only two marks come back, so getBookMark leaves flagged
        // marks out.
        manager.getDao_2().updateInTx(Arrays.asList(deleted));
        assertEquals(2, manager.getBookMark("u1", "b1").size());

        BookCatalog chapter1 = new BookCatalog("b1", "c1");
        chapter1.setTitle("one");
        BookCatalog chapter2 = new BookCatalog("b1", "c2");
        chapter2.setTitle("two");
        chapter2.setOrder(1);
        CommonOperators.insert(BookCatalog.class, Arrays.asList(chapter1, chapter2));
        // Asking for c2 alone returns just that row, with its title.
        List<BookCatalog> catalogs = BookCatalogDBManager.INSTANCE.getList("b1", Arrays.asList("c2"));
        assertEquals(1, catalogs.size());
        assertEquals("two", catalogs.get(0).getTitle());
    }

    /**
     * Makes the account current through changeAccount, storing the type as type.getType().
     */
    private static Account login(String userId, Account.Type type) {
        Account account = new Account();
        account.setUserId(userId);
        account.setAccountType(type.getType());
        AccountController.changeAccount(account);
        return account;
    }

    /**
     * Runs both inits again on the same Application, so the asserts after it see what the inits
     * load back.
     */
    private static void restart() {
        DaoManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        AccountController.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void accountKeptAcrossRestart() {
        // Right after init, before any login, the current account is anonymous.
        restart();
        assertTrue(AccountController.isAnonymous());
        // The anonymous a1 signs in first and u1 then replaces it; the balance and the purchase of
        // b1 go to u1.
        login("a1", Account.Type.ANONYM);
        login("u1", Account.Type.WECHAT);
        AccountController.updateBalance(1234);
        AccountController.addToBuyList("b1");

        restart();
        // After the restart, u1 is still current with its balance, type and purchase of b1; b2 was
        // never bought.
        assertEquals("u1", AccountController.getUserId());
        assertEquals(1234, AccountController.getBalance());
        assertEquals(Account.Type.WECHAT, AccountController.getCurrentAccount().getType());
        assertTrue(AccountController.hasBuy("b1"));
        assertFalse(AccountController.hasBuy("b2"));

        // logging out goes back to the stored anonymous account, also after a restart
        AccountController.logout();
        restart();
        // After logout and a restart, a1 is current again, and u1's stored row keeps its balance
        // of 1234.
        assertEquals("a1", AccountController.getUserId());
        assertTrue(AccountController.isAnonymous());
        assertEquals(1234, AccountDBManager.INSTANCE.load("u1").getBalance());
    }

    @Test
    public void catalogReplacedWhenANewerOneComes() {
        BookDetail detail = new BookDetail();
        detail.setBookId("b1");
        detail.setLatestPublishTime(100);
        // The book row is stored with publish time 100 before its catalogue.
        CommonOperators.insert(detail);
        List<BookCatalog> oldList = new ArrayList<>();
        for (String chapterId : new String[]{"c1", "c2", "c3"}) {
            BookCatalog catalog = new BookCatalog("b1", chapterId);
            catalog.setTitle(chapterId);
            // c1, c2 and c3 get orders 0, 1 and 2 from the list size, and each is marked
            // downloaded and complete.
            catalog.setOrder(oldList.size());
            catalog.setIsDownloaded(true);
            catalog.setUpdateStatus(BookCatalog.UPDATE_STATUS_COMPLETE);
            oldList.add(catalog);
        }
        CommonOperators.insert(BookCatalog.class, oldList);
        // The detail's catalogue list finds all three rows of b1.
        assertEquals(3, BookDetailDBManager.INSTANCE.get("b1").getCatalogs().size());

        // the newer catalogue drops c1, renames c2 and adds c4, as BookService.saveCatalogToDB does
        BookDetail stored = BookDetailDBManager.INSTANCE.get("b1");
        stored.setLatestPublishTime(200);
        // The newer publish time 200 is written through the entity's own update.
        stored.update();
        BookCatalog c2 = BookCatalogDBManager.INSTANCE.get("b1", "c2");
        c2.setTitle("c2 new");
        BookCatalogDBManager.INSTANCE.getDao_2().updateInTx(Arrays.asList(c2));
        BookCatalog c4 = new BookCatalog("b1", "c4");
        c4.setTitle("c4");
        c4.setOrder(3);
        CommonOperators.insert(BookCatalog.class, Arrays.asList(c4));
        // c1 is loaded first and then removed through the DAO.
        BookCatalogDBManager.INSTANCE.getDao_2().deleteInTx(Arrays.asList(BookCatalogDBManager.INSTANCE.get("b1", "c1")));
        // After resetCatalogs, getCatalogs lists the three current rows: c2, c3 and c4.
        stored.resetCatalogs();

        List<BookCatalog> catalogs = stored.getCatalogs();
        assertEquals(3, catalogs.size());
        assertEquals(200, BookDetailDBManager.INSTANCE.get("b1").getLatestPublishTime());
        // Sorted by order, the rows are c2 (1), c3 (2) and c4 (3), so the renamed c2 is first and
        // c4 is last.
        List<BookCatalog> ordered = BookCatalogDBManager.INSTANCE.getList("b1");
        assertEquals("c2 new", ordered.get(0).getTitle());
        assertEquals("c4", ordered.get(2).getChapterId());
        // c4 is not downloaded yet, c2 and c3 are downloaded and complete
        List<BookCatalog> download = BookCatalogDBManager.INSTANCE.getDownloadList("b1", 0, 3, 3);
        assertEquals(1, download.size());
        assertEquals("c4", download.get(0).getChapterId());
    }
}
