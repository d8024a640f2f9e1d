/*
 * Checks that BookRelativeInfoService saves reading progress and bookmarks and gives them back,
 * using a content server started once for the class. Each test first calls runClientInit, because
 * the user id the service needs exists only after the app's init jobs have run. The progress test
 * sends a report intent, then an update intent, and waits for a local broadcast carrying the
 * restored progress. The bookmark test adds a mark through BookNoteAndMarkModule, takes the sync
 * intent the app starts and runs it by hand. It then polls a freshly built BookMarkModel until the
 * mark has a server id. Results come back through the main looper, so every wait goes through
 * waitMainLooper.
 */
package com.galtavia.reader.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cydanex.commonreader.book.model.Mark;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.model.book.BookMarkModel;
import com.galtavia.reader.model.transformation.book.ReadProgress;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.viewmodel.book.BookNoteAndMarkModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What BookRelativeInfoService keeps with the server for the reader: the reading progress,
 * reported when the reader closes and read back when the book is opened again; the bookmarks the
 * reader adds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class BookRelativeInfoServiceTest {

    /**
     * Runs once before both tests, and both depend on this server being up.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void progressIsReportedAndRestored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Must run before getUserId, which stays empty until the init jobs finish.
        runClientInit(context);
        String userId = AccountController.getUserId();

        ReadProgress progress = new ReadProgress();
        progress.setBookUid("b1002");
        progress.setArticleUid("b1002c02");
        progress.setPercent("0.5");
        progress.setTotalPercent("0.4");
        progress.setTime(System.currentTimeMillis());
        // The action string and extra keys must be the ones the service reads, or it ignores the
        // command.
        Intent report = new Intent(context, BookRelativeInfoService.class)
                .setAction("action.report.readprogress")
                .putExtra("extra.data.param", progress)
                .putExtra("extra.data.user.id", userId);
        // Each start gets its own start id: 1 here, 2 for the update below.
        Robolectric.buildService(BookRelativeInfoService.class, report).create().startCommand(0, 1);
        // Gives the report a full second of looper turns before the same progress is asked for
        // again.
        waitMainLooper(1000);

        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals and still needs to hand its result out.
        final ReadProgress[] restored = new ReadProgress[1];
        // Registered before the update service starts, so a broadcast sent during startCommand
        // reaches it. LocalBroadcastManager delivers through the main looper, which is why polling
        // waitMainLooper is what lets onReceive run.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                restored[0] = intent.getParcelableExtra("extra.data.param");
            }
        }, new IntentFilter("action.update.readprogress"));
        Intent update = new Intent(context, BookRelativeInfoService.class)
                .setAction("action.update.readprogress")
                .putExtra("extra.data.book.id", "b1002");
        Robolectric.buildService(BookRelativeInfoService.class, update).create().startCommand(0, 2);
        // Polls for up to 20 seconds and stops early once the receiver has filled restored[0]. On
        // timeout it is left null and the assertion below fails.
        long end = System.currentTimeMillis() + 20000;
        while (restored[0] == null && System.currentTimeMillis() < end) {
            waitMainLooper(50);
        }

        assertNotNull(restored[0]);
        // Only the chapter and percent are compared; totalPercent and time are not checked.
        assertEquals("b1002c02", restored[0].getArticleUid());
        assertEquals("0.5", restored[0].getPercent());
    }

    /**
     * A bookmark added on a page is stored when the reader closes, is there when the book is opened
     * again, and carries the id the server gave it.
     */
    @Test
    public void bookmarkAddedIsKeptAndSynced() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        runClientInit(context);
        String userId = AccountController.getUserId();

        BookMarkModel markModel = new BookMarkModel("b1001");
        BookNoteAndMarkModule module = new BookNoteAndMarkModule(markModel, null).setBookId("b1001").setUserId(userId);
        Mark mark = new Mark();
        mark.mChapterId = "b1001c02";
        mark.mChapterIndex = 2;
        mark.mParagraph = 3;
        mark.mWord = 7;
        mark.mMarkText = "The lamp was lit";
        // The module records the mark into markModel. opreateMarkData then starts the service
        // intent that carries the sync.
        module.handleAddBookMark(mark);
        markModel.opreateMarkData(context);
        Intent sync;
        // Other services started earlier by the app are skipped until the intent with the
        // bookmark-sync action turns up. That captured intent is then run unchanged.
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"action.update.operate.bookmark".equals(sync.getAction()));
        Robolectric.buildService(BookRelativeInfoService.class, sync).create().startCommand(0, 1);

        // A new BookMarkModel for the same book stands in for opening it again. reset runs before
        // every read inside the loop.
        BookMarkModel reopened = new BookMarkModel("b1001");
        long end = System.currentTimeMillis() + 20000;
        List<BookMark> marks;
        do {
            waitMainLooper(50);
            reopened.reset();
            marks = reopened.getBookMark(userId);
        } while ((marks.isEmpty() || TextUtils.isEmpty(marks.get(0).getServiceId())) && System.currentTimeMillis() < end);

        // Exactly one mark, so the add and the sync together did not leave two copies.
        assertEquals(1, marks.size());
        assertEquals("b1001c02", marks.get(0).getChapterId());
        assertEquals(3, marks.get(0).getParagraph());
        assertEquals("The lamp was lit", marks.get(0).getMarkText());
        assertFalse(TextUtils.isEmpty(marks.get(0).getServiceId()));
    }

    /**
     * Runs the client init job the application schedules (server key, anonymous user) until the
     * account is there.
     */
    static void runClientInit(Context context) throws Exception {
        AppHost.runJobs(10000);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the init jobs to leave a user id.
        while (TextUtils.isEmpty(AccountController.getUserId()) && System.currentTimeMillis() < end) {
            waitMainLooper(50);
        }
        assertNotNull(AccountController.getUserId());
    }

    /**
     * The do-while idles the main looper at least once, even when ms is 0. With ms of 50 that
     * comes to about two or three rounds of idle and a 20 ms sleep.
     */
    static void waitMainLooper(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            // idle runs the tasks now due on the main looper, and the sleep gives background
            // threads time to post more.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
