/*
 * Seeds three read books with different read times, opens the reading history screen, and checks
 * that its list shows them newest first. It then checks that tapping the middle row starts the
 * book reader on that book. The server starts once for the class. The client init job runs before
 * seeding because the history rows are saved under the user id it produces.
 */
package com.galtavia.reader.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.manager.BookDetailDBManager;
import com.galtavia.reader.framework.database.manager.ReadHistoryDBManager;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.book.BookFavActivityTest;
import com.galtavia.reader.ui.activity.book.BookReadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading history from the database: the books read, the last read first; a tap opens the book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class ReadHistoryActivityTest {

    /**
     * Runs once before any test of the class, not before each one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void listsBooksReadNewestFirst() throws Exception {
        // runClientInit waits up to ten seconds for a user id and fails the test if none appears;
        // every row seeded below is saved under that id.
        BookFavActivityTest.runClientInit(RuntimeEnvironment.getApplication());
        String userId = AccountController.getUserId();
        long now = System.currentTimeMillis();
        // The books are inserted out of time order (3 s, 1 s and 2 s ago). The expected order
        // Glass Orchard, Salt and Iron, The Lantern Keeper can only come from sorting by read
        // time, not from insertion order.
        read(userId, "b1001", "The Lantern Keeper", now - 3000);
        read(userId, "b1003", "Glass Orchard", now - 1000);
        read(userId, "b1002", "Salt and Iron", now - 2000);

        ActivityController<ReadHistoryActivity> controller = Robolectric.buildActivity(ReadHistoryActivity.class).setup();
        ReadHistoryActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.history_list);
        List<String> titles = new ArrayList<>();
        // Polls for up to 20 s because the list fills asynchronously. Each round drains the main
        // looper and sleeps. It then forces a 720×2000 measure and layout so the RecyclerView
        // creates child rows that can be read, and rebuilds titles from scratch.
        long end = System.currentTimeMillis() + 20000;
        while (titles.size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2000);
            titles.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.book_name)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("Glass Orchard", "Salt and Iron", "The Lantern Keeper"), titles);

        // After the order check, child 1 is Salt and Iron, whose id is b1002, the id the reader
        // intent must carry.
        list.getChildAt(1).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("b1002", reader.getStringExtra("extra.data.book.id"));
        controller.destroy();
    }

    /** What the reader keeps of a book read: its detail and the history row with the time read. */
    private static void read(String userId, String bookId, String title, long time) {
        // The detail row supplies the title the list shows; insertOrReplace lets a book id that is
        // already stored be seeded again.
        BookDetail detail = new BookDetail();
        detail.setBookId(bookId);
        detail.setTitle(title);
        BookDetailDBManager.INSTANCE.getDao().insertOrReplace(detail);
        ReadHistory history = ReadHistoryDBManager.INSTANCE.generateHistory(userId, bookId, false);
        // The read time is set after generateHistory, so it replaces any time that method set; the
        // list order depends on this value alone.
        history.setLastReadTime(time);
        ReadHistoryDBManager.INSTANCE.getDao_2().save(history);
    }
}
