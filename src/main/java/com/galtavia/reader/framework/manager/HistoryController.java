/*
 * Reads and clears reading history for whichever user id AccountController reports as current,
 * wrapping each loaded history row in a BookConstruction.
 */
package com.galtavia.reader.framework.manager;

import com.galtavia.reader.framework.database.manager.ReadHistoryDBManager;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.database.table.ReadHistoryDao;
import com.galtavia.reader.model.book.BookConstruction;

import java.util.ArrayList;
import java.util.List;

public class HistoryController {
    /**
     * Returns null when the database gives null, so callers must check for null as well as for an
     * empty list.
     */
    private static List<BookConstruction> convert2EntityBook(List<ReadHistory> histories) {
        if (histories != null) {
            List<BookConstruction> entityBooks = new ArrayList<>();
            for (ReadHistory history : histories) {
                entityBooks.add(new BookConstruction(history));
            }
            return entityBooks;
        }
        return null;
    }

    public static List<BookConstruction> getReadHistory(int size) {
        List<ReadHistory> histories = ReadHistoryDBManager.INSTANCE.loadAllHistory(AccountController.getUserId(), size);
        return convert2EntityBook(histories);
    }

    public static void clearHistories() {
        // Bulk-deletes all history rows for the current user with one query; without detaching,
        // entity objects loaded earlier stay in the DAO session cache even though their rows are
        // gone.
        ReadHistoryDBManager.INSTANCE.getDao().queryBuilder()
                .where(ReadHistoryDao.Properties.UserId.eq(AccountController.getUserId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
