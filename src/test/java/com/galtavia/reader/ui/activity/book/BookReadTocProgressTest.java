package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.book.util.ReaderUtil;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.framework.database.manager.BookActionDBManager;
import com.galtavia.reader.framework.database.manager.ReadHistoryDBManager;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.service.ClientInitJobService;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.widget.book.BookTocView;
import com.galtavia.reader.ui.widget.book.SlideSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's contents panel (BookTocView, opened from the menu's first item) and the reading
 * progress kept with the server, against the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadTocProgressTest {

    /**
     * One host per test: it starts the server, runs the client init and binds BookService before
     * any reader is opened.
     */
    private ReaderHost mHost;
    private ActivityController<BookReadActivity> mController;

    @Before
    public void startApp() throws Exception {
        mHost = new ReaderHost();
        Application app = RuntimeEnvironment.getApplication();
        // Page-flip mode, where a tap in the middle third opens the menu.
        new BookSettings(app).setFlipDirection(0);
    }

    /**
     * A bookmark added on chapter two is listed on the panel's bookmarks tab next to the chapters
     * of its contents tab; a chapter chosen there and the bookmark chosen there each take the
     * reader to their page.
     */
    @Test
    public void contentsPanelListsChaptersAndBookmarksAndJumpsToThem() throws Exception {
        BookReadActivity activity = openBook("b1001");
        ReadBookView view = activity.getBookView();
        view.nextTextChapter();
        // Type -1000 is what openBook waits for when the reader is on a chapter rather than the
        // detail page (2000), so this waits until chapter one is actually shown.
        pump(20000, () -> "b1001c01".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        view.nextTextChapter();
        pump(20000, () -> "b1001c02".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        tapMiddle(view);
        activity.findViewById(R.id.iv_top_bar_more).performClick();
        pump(1000, () -> false);
        activity.findViewById(R.id.add_mark_iv).performClick();
        pump(1000, () -> false);
        // Checked before the page changes, because the later jump back needs this exact page to
        // hold the mark.
        assertTrue(view.checkExistBookMarkInCurrentPage());
        // Back leaves the menu opened above before the reader moves on; the event passed is null.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        pump(1000, () -> false);
        view.nextTextChapter();
        pump(20000, () -> "b1001c03".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);

        // The menu's first item opens the contents tab.
        openContents(activity, view);
        // The panel is read from the activity's private field, so renaming mTocView breaks this
        // test.
        BookTocView toc = HomeScreens.field(activity, "mTocView");
        RecyclerView chapters = toc.findViewById(R.id.list_toc);
        // The list fills asynchronously, so this waits for the first title; after that, chapter
        // three must be listed too.
        pump(5000, () -> AppHost.screenTexts(activity).contains("Chapter 1 The Last Ferry"));
        assertTrue(AppHost.screenTexts(activity).contains("Chapter 3 The Northern Light"));
        // Clicks the row holding this exact title, not any text that only contains it.
        clickText(chapters, "Chapter 1 The Last Ferry");
        pump(20000, () -> "b1001c01".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        assertEquals("b1001c01", view.getCurrentChapterId());
        // The panel slides out; the menu stays open.
        pump(5000, () -> !toc.isShown());

        // Its bookmarks tab lists the mark of chapter two, which leads back to its page.
        openContents(activity, view);
        // Confirms that openContents found the menu still open and did not tap it shut.
        assertTrue(activity.findViewById(R.id.book_menu_grid).isShown());
        SlideSwitch tabs = toc.findViewById(R.id.ss_category);
        // A tap on its right half, sent to the window where the switch is drawn (so the view on
        // top, over the open menu's bars, takes it), slides the switch over, a frame at a time.
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        // Eight pixels inside the right edge, which always falls in the switch's right half.
        float x = at[0] + tabs.getWidth() - 8;
        float y = at[1] + tabs.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Up to 100 frames of 16 ms (1.6 s of clock) for the slide; it stops as soon as the status
        // leaves 0.
        for (int i = 0; i < 100 && tabs.getSwitchStatus() == 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(getMainLooper()).runOneTask();
        }
        RecyclerView marks = toc.findViewById(R.id.list_mark);
        // Waits for one laid-out row, since the adapter count alone says nothing about what is
        // shown.
        pump(5000, () -> marks.isShown() && marks.getChildCount() == 1);
        assertEquals(1, marks.getAdapter().getItemCount());
        assertTrue(AppHost.screenTexts(activity).contains("Chapter 2 Oil and Salt"));
        marks.getChildAt(0).performClick();
        // Both conditions are needed: the chapter id alone would already hold on chapter two's
        // first page, before the marked page is reached.
        pump(20000, () -> "b1001c02".equals(view.getCurrentChapterId()) && view.checkExistBookMarkInCurrentPage());
        assertEquals("b1001c02", view.getCurrentChapterId());
        assertTrue(view.checkExistBookMarkInCurrentPage());
    }

    /**
     * Closing the reader on chapter three reports that chapter to the server; with the local
     * progress gone (as on another device), the book opens at its start and, once the server's
     * progress came, offers to go on there, and going on takes the reader to chapter three.
     */
    @Test
    public void progressIsReportedOnCloseAndOfferedWhenReopenedWithoutLocalProgress() throws Exception {
        BookReadActivity activity = openBook("b1001");
        ReadBookView view = activity.getBookView();
        view.nextTextChapter();
        pump(20000, () -> "b1001c01".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        view.nextTextChapter();
        pump(20000, () -> "b1001c02".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        view.nextTextChapter();
        pump(20000, () -> "b1001c03".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        // finish plus the full pause/stop/destroy path is what sends the report; finish alone runs
        // no lifecycle here.
        activity.finish();
        mController.pause().stop().destroy();
        String userId = AccountController.getUserId();
        // The report is sent asynchronously, so this polls the server until it holds this user's
        // progress for the book.
        pump(10000, () -> AppHost.server().progress(userId, "b1001") != null);
        JsonObject kept = new JsonParser().parse(AppHost.server().progress(userId, "b1001")).getAsJsonObject();
        assertEquals("b1001c03", kept.get("articleUid").getAsString());

        // Clears every local reading history, so nothing on the device points past the start.
        ReadHistoryDBManager.INSTANCE.getDao_2().deleteAll();
        BookReadActivity reopened = openBook("b1001");
        ReadBookView again = reopened.getBookView();
        // 2000 is the detail page: with no local progress the book opens at its start.
        assertEquals(2000, again.getCurrentChapterType());
        // The offer only appears once the server's progress has arrived, hence the wait.
        pump(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btn_positive).performClick();
        pump(20000, () -> "b1001c03".equals(again.getCurrentChapterId()) && again.getCurrentChapterType() == -1000);
        assertEquals("b1001c03", again.getCurrentChapterId());
    }

    /**
     * From the feed, on a small screen at the largest font (chapter one takes two pages): with the
     * device at the chapter's start and the server's progress on its second page (as read on
     * another device), the reader offers that page and going there takes the reader to it.
     */
    @Test
    @Config(qualifiers = "w320dp-h426dp-mdpi")
    public void laterPositionInTheSameChapterIsOfferedAndTaken() throws Exception {
        // Font size 6 on this small screen makes chapter one span two pages.
        new BookSettings(RuntimeEnvironment.getApplication()).setFontSize(6);
        Activity home = AppHost.launch(20000);
        BookReadActivity activity = openFromHome(home);
        ReadBookView view = activity.getBookView();
        // At most five taps: past the detail page and on to chapter one's second page, the first
        // where the percent is above 0.
        for (int i = 0; i < 5 && !("b1001c01".equals(view.getCurrentChapterId()) && view.getCurrentPagePercentInChapter().x > 0); i++) {
            tapNext(view);
        }
        float secondPage = view.getCurrentPagePercentInChapter().x;
        assertTrue(secondPage > 0);
        activity.finish();
        mController.pause().stop().destroy();
        String userId = AccountController.getUserId();
        pump(10000, () -> AppHost.server().progress(userId, "b1001") != null);
        // Keeps the chapter but zeroes the position, so the device is at the chapter's start while
        // the server still holds the second page.
        ReadHistory local = ReadHistoryDBManager.INSTANCE.get(userId, "b1001");
        local.setReadPercentInChapter(0);
        local.setLastReadParagraph(0);
        local.setLastReadWord(0);
        ReadHistoryDBManager.INSTANCE.getDao_2().save(local);

        // Dialogs from the first session may still be the latest, so the wait below needs a
        // different one.
        Dialog before = ShadowDialog.getLatestDialog();
        ReadBookView again = openFromHome(home).getBookView();
        assertEquals("b1001c01", again.getCurrentChapterId());
        assertEquals(0, again.getCurrentPagePercentInChapter().x, 0f);
        pump(20000, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(before, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        pump(20000, () -> again.getCurrentPagePercentInChapter().x > 0);
        // Going on lands on the same page that was reported, within 0.001.
        assertEquals(secondPage, again.getCurrentPagePercentInChapter().x, 0.001f);
    }

    /**
     * A report that can't reach the server (closing the reader offline) is kept on the device and
     * sent by the next client init, as at the app's next start.
     */
    @Test
    public void progressReportedOfflineIsSentAtTheNextStart() throws Exception {
        BookReadActivity activity = openBook("b1003");
        ReadBookView view = activity.getBookView();
        view.nextTextChapter();
        pump(20000, () -> "b1003c01".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        view.nextTextChapter();
        pump(20000, () -> "b1003c02".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        String userId = AccountController.getUserId();
        // Nothing listens there.
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, "http://127.0.0.1:1");
        activity.finish();
        mController.pause().stop().destroy();
        // The report that failed is queued locally; exactly one entry is expected.
        pump(10000, () -> !BookActionDBManager.INSTANCE.get(userId, 3).isEmpty());
        assertEquals(1, BookActionDBManager.INSTANCE.get(userId, 3).size());
        assertNull(AppHost.server().progress(userId, "b1003"));

        // Started before the init so the queued report has a server to reach.
        AppHost.startServer();
        ClientInitJobService.startClientInit(RuntimeEnvironment.getApplication());
        // Waits for both: the server has the progress and the local queue is drained.
        pump(10000, () -> AppHost.server().progress(userId, "b1003") != null
                && BookActionDBManager.INSTANCE.get(userId, 3).isEmpty());
        JsonObject kept = new JsonParser().parse(AppHost.server().progress(userId, "b1003")).getAsJsonObject();
        assertEquals("b1003c02", kept.get("articleUid").getAsString());
        assertTrue(BookActionDBManager.INSTANCE.get(userId, 3).isEmpty());
    }

    /**
     * A chapter whose id is only part of a locked chapter's id (b1001c1 in b1001c10) is not taken
     * for locked in the contents.
     */
    @Test
    public void chapterWhoseIdIsPartOfALockedIdStaysUnlocked() {
        NavPoint first = new NavPoint(0, 0);
        first.ChapterId = "b1001c1";
        NavPoint locked = new NavPoint(1, 0);
        locked.ChapterId = "b1001c10";
        NavPoint unlocked = new NavPoint(2, 0);
        unlocked.ChapterId = "b1001c2";
        ReadHistory history = new ReadHistory();
        history.setLastUnlockArticle("b1001c2");
        history.setLockedArticleList("b1001c10");

        // Ids must match whole: b1001c1 is a prefix of the locked b1001c10 but stays unlocked.
        ReaderUtil.updateCollectedStatus(Arrays.asList(first, locked, unlocked), history);

        assertTrue(first.isCollected());
        assertFalse(locked.isCollected());
        assertTrue(unlocked.isCollected());
    }

    /** Opens The Lantern Keeper from the home screen's feed, as a tap there starts the reader. */
    private BookReadActivity openFromHome(Activity home) throws Exception {
        HomeScreens.clickText(home, "The Lantern Keeper");
        // The feed tap starts the reader from home, so the intent is read from home's shadow.
        // mController is kept so the caller can tear it down.
        mController = Robolectric.buildActivity(BookReadActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ReadBookView view = mController.get().getBookView();
        pump(15000, () -> view.isBookOpened()
                && (view.getCurrentChapterType() == 2000 || view.getCurrentChapterType() == -1000));
        return mController.get();
    }

    /** A tap on the page's lower right, which turns to the next page. */
    private void tapNext(ReadBookView view) throws Exception {
        // 90% of width and height is the lower right, outside the middle third where a tap opens
        // the menu; on a 320x426 px view that is (288, 383.4).
        float x = view.getWidth() * 0.9f;
        float y = view.getHeight() * 0.9f;
        // 50 ms between down and up makes this a short tap, well under the long-press timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the full 1.5 s so the page turn settles.
        pump(1500, () -> false);
    }

    /** Opens the menu unless it is open (it stays open after a chapter is chosen), then its Contents. */
    private void openContents(BookReadActivity activity, ReadBookView view) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.book_menu_grid);
        if (grid == null || !grid.isShown()) {
            tapMiddle(view);
            grid = activity.findViewById(R.id.book_menu_grid);
        }
        BaseQuickAdapter items = (BaseQuickAdapter) grid.getAdapter();
        // Item 0 is Contents. The listener is called directly, so the item's view need not be laid
        // out.
        items.getOnItemClickListener().onItemClick(items, grid, 0);
        pump(1500, () -> false);
    }

    private static void clickText(View parent, String text) {
        View found = find(parent, text);
        // The text must be under parent and have a clicking ancestor; the walk goes up from the
        // text to the nearest view with a listener.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first, first match in child order; contentEquals compares styled text by its
        // characters.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tapMiddle(ReadBookView view) throws Exception {
        ReaderHost.tapMiddle(view);
        pump(1000, () -> false);
    }

    private BookReadActivity openBook(String bookId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context, so the intent is taken from the application's
        // shadow.
        BookReadActivity.startActivityWithBookId(app, bookId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        mController = Robolectric.buildActivity(BookReadActivity.class, intent).setup();
        BookReadActivity activity = mController.get();
        ReadBookView view = activity.getBookView();
        // Opened on the detail page (2000) before chapter one or, with a saved progress, on a chapter.
        pump(15000, () -> view.isBookOpened()
                && (view.getCurrentChapterType() == 2000 || view.getCurrentChapterType() == -1000));
        return activity;
    }

    /** Runs the services the app started, the jobs and the main looper (ReaderHost.pump). */
    private void pump(long ms, Callable<Boolean> done) throws Exception {
        mHost.pump(ms, done);
    }
}
