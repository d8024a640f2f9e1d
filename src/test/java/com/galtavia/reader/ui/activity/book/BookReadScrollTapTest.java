package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonParser;
import com.cydanex.commonreader.book.builder.NEBookPageFactory;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.ui.GaltaviaApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader in vertical-scroll mode (page-turn setting 1, the default): the middle band of a tap
 * opens the menu; scrolling moves the reader's position with the pages shown, a long press selects
 * a word, and scrolling past the book's last page opens the book end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadScrollTapTest {

    @After
    public void forgetScreens() throws Exception {
        // Runs after every test, whether it passed or failed.
        HomeScreens.forgetReceivers();
    }

    @Test
    public void tapInTheMiddleOpensTheMenuInScrollMode() throws Exception {
        // Written before the reader opens, so the opening reads scroll mode.
        new BookSettings(RuntimeEnvironment.getApplication()).setFlipDirection(1);
        ReaderHost host = new ReaderHost();
        BookReadActivity activity = host.open("b1001", "b1001c02");
        ReadBookView view = activity.getBookView();
        host.pump(20000, () -> view.isBookOpened() && "b1001c02".equals(view.getCurrentChapterId())
                && view.getCurrentChapterType() == -1000);
        assertEquals(-1000, view.getCurrentChapterType());
        // Before the tap the menu grid is not in the hierarchy at all, so finding it afterwards
        // shows the tap created it.
        assertNull(activity.findViewById(R.id.book_menu_grid));

        // On the text, in the middle band below the top quarter (the chapter's comment block lies lower).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.3f;
        // DOWN and UP at the same point, 50 ms apart: a tap with no move, too short to be a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The condition is never true, so this always waits the full 1000 ms.
        host.pump(1000, () -> false);

        View grid = activity.findViewById(R.id.book_menu_grid);
        assertNotNull(grid);
        assertTrue(grid.isShown());
    }

    /**
     * From the feed, in the default mode: swipes up move the reader's position to chapter two,
     * where a long press selects a word; past the end of the last chapter the book end opens, and
     * the server keeps the book as read to its end.
     */
    @Test
    public void scrollingFromTheFeedMovesThePositionOnToTheBookEnd() throws Exception {
        ReaderHost host = new ReaderHost();
        Activity home = AppHost.launch(20000);
        ActivityController<BookReadActivity> reader = host.fromFeed(home, "The Lantern Keeper");
        BookReadActivity activity = reader.get();
        ReadBookView view = activity.getBookView();
        // From the feed, the reader opens on the detail page (type 2000).
        assertEquals(2000, view.getCurrentChapterType());

        // At most 60 swipes, each moving the page 100 px; the loop stops once chapter two is
        // current.
        for (int i = 0; i < 60 && !"b1001c02".equals(view.getCurrentChapterId()); i++) {
            swipeUp(host, activity);
        }
        assertEquals("b1001c02", view.getCurrentChapterId());
        assertEquals(-1000, view.getCurrentChapterType());
        // The stored progress must follow as well, not just the view.
        assertEquals("b1001c02", view.getBookProgress().getChapterId());

        // A long press on a word of the page shown (drawn as a frame shows it, which places its
        // lines) selects it and shows the selection popup.
        view.getCurrentPageSnapshot();
        NEBookPageFactory pages = HomeScreens.field(view.getChildAt(0), "mBookPageFactory");
        PrisTextLine line = pages.getCurrentPage().getPageLines().get(1);
        // Line positions are relative to the page's left padding, so the padding is added. The +2
        // px lands inside the line's first character.
        float x = HomeScreens.<Float>field(pages, "mLeftPadding") + line.mLeft + 2;
        float y = line.mTop + line.mHeight / 2;
        // The down time comes from the clock so the long-press timeout is measured while the
        // finger stays down.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Pumping with the finger still down lets the long press fire. Edit mode 0 marks a
        // selection in progress, and -1 (asserted below) marks none.
        host.pump(5000, () -> view.getEditSelectWordMode() == 0);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.pump(500, () -> false);
        PopupWindow popup = HomeScreens.field(activity, "mMarkPopup");
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertFalse(view.getCurrentSelectedNote().mSelectText.isEmpty());
        // Back closes the selection, not the reader; that it does not finish is asserted below.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        host.pump(500, () -> false);
        assertEquals(-1, view.getEditSelectWordMode());
        assertFalse(activity.isFinishing());

        Intent end = null;
        for (int i = 0; i < 60 && end == null; i++) {
            swipeUp(host, activity);
            // Checked after every swipe because the started intent is consumed when read.
            end = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(end);
        assertEquals(BookEndActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        reader.pause();
        String userId = AccountController.getUserId();
        host.pump(10000, () -> AppHost.server().progress(userId, "b1001") != null);
        // totalPercent is a fraction, so 1 means the book was read to its end (tolerance 0.001).
        assertEquals(1, new JsonParser().parse(AppHost.server().progress(userId, "b1001")).getAsJsonObject()
                .get("totalPercent").getAsFloat(), 0.001f);
    }

    /**
     * From the feed, the menu's next chapter shows chapter one at its start, its heading below
     * the reader's running header (36dp high).
     */
    @Test
    public void nextChapterFromTheMenuShowsItsHeadingBelowTheRunningHeader() throws Exception {
        ReaderHost host = new ReaderHost();
        Activity home = AppHost.launch(20000);
        BookReadActivity activity = host.fromFeed(home, "The Lantern Keeper").get();
        ReadBookView view = activity.getBookView();
        ReaderHost.tapMiddle(view);
        host.pump(1000, () -> activity.findViewById(R.id.tv_next_chapter) != null);
        activity.findViewById(R.id.tv_next_chapter).performClick();
        host.pump(20000, () -> "b1001c01".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);

        view.getCurrentPageSnapshot();
        NEBookPageFactory pages = HomeScreens.field(view.getChildAt(0), "mBookPageFactory");
        PrisTextLine heading = pages.getCurrentPage().getPageLines().get(0);
        // 36dp at xhdpi (density 2) is 72 px.
        assertTrue(heading.mTop >= 36 * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * From the feed, on a screen where the book's bottom brings the comment page after chapter two
     * of three to the middle (the page there is the current one): it is two thirds of the book,
     * and the server keeps that when the reader closes there.
     */
    @Test
    @Config(qualifiers = "w360dp-h520dp-xhdpi")
    public void endPageOfChapterTwoIsReportedAsTwoThirdsOfTheBook() throws Exception {
        ReaderHost host = new ReaderHost();
        Activity home = AppHost.launch(20000);
        ActivityController<BookReadActivity> reader = host.fromFeed(home, "The Lantern Keeper");
        BookReadActivity activity = reader.get();
        ReadBookView view = activity.getBookView();
        // Stops when chapter two's comment page (type 2002) is current, or after 60 swipes.
        for (int i = 0; i < 60 && !("b1001c02".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == 2002); i++) {
            swipeUp(host, activity);
        }
        assertEquals(2002, view.getCurrentChapterType());
        activity.finish();
        // The lifecycle runs to destroy, as it would after finish, before the server's progress is
        // awaited.
        reader.pause().stop().destroy();
        String userId = AccountController.getUserId();
        host.pump(10000, () -> AppHost.server().progress(userId, "b1001") != null);
        // Two of three chapters is 2/3 ≈ 0.667, allowed to differ by 0.01.
        assertEquals(2 / 3f, new JsonParser().parse(AppHost.server().progress(userId, "b1001")).getAsJsonObject()
                .get("totalPercent").getAsFloat(), 0.01f);
    }

    /**
     * From the feed to the Lantern Keeper's book end, whose "More books by the author" opens The
     * Tide Clock, a finished book: its detail page says it is completed, both its chapters show
     * their text, and its own book end shows it completed.
     */
    @Test
    public void finishedBookFromTheAuthorsOtherBookEndReadsBothChapters() throws Exception {
        ReaderHost host = new ReaderHost();
        Activity home = AppHost.launch(20000);
        BookReadActivity lantern = host.fromFeed(home, "The Lantern Keeper").get();
        scrollToTheEnd(host, lantern);
        BookEndActivity end = HomeScreens.openStarted(lantern, BookEndActivity.class);
        host.pump(20000, () -> AppHost.screenTexts(end).contains("The Tide Clock"));
        HomeScreens.clickText(end, "The Tide Clock");
        BookReadActivity tide = HomeScreens.openStarted(end, BookReadActivity.class);
        ReadBookView view = tide.getBookView();
        host.pump(20000, () -> view.isBookOpened() && view.getCurrentChapterType() == 2000);
        assertTrue(AppHost.screenTexts(tide).contains(tide.getString(R.string.book_status_end)));

        // Set equality: both chapters laid out text, and no other chapter ID did.
        assertEquals(new HashSet<>(Arrays.asList("b1004c01", "b1004c02")), scrollToTheEnd(host, tide));
        BookEndActivity tideEnd = HomeScreens.openStarted(tide, BookEndActivity.class);
        String completed = tideEnd.getString(R.string.activity_book_end_book_status_over);
        host.pump(20000, () -> AppHost.screenTexts(tideEnd).contains(completed));
        assertTrue(AppHost.screenTexts(tideEnd).contains(completed));
    }

    /**
     * Swipes up until the book end opens; the chapters current on the way with their text laid
     * out (none showed "Could not load the chapter").
     */
    private static Set<String> scrollToTheEnd(ReaderHost host, BookReadActivity activity) throws Exception {
        ReadBookView view = activity.getBookView();
        String failed = activity.getString(R.string.book_load_chapter_failed_unknown);
        Set<String> read = new HashSet<>();
        // At most 150 swipes. The loop ends once the reader finishes, which happens when the book
        // end opens.
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            swipeUp(host, activity);
            host.pump(100, () -> false);
            assertFalse(AppHost.screenTexts(activity).contains(failed));
            // Pages with empty chapter text (the detail page, comment pages, placeholders) are not
            // counted as read.
            if (!ReaderHost.chapterText(activity, view.getCurrentChapterId()).isEmpty()) {
                read.add(view.getCurrentChapterId());
            }
        }
        assertTrue(activity.isFinishing());
        return read;
    }

    /**
     * Once the pages on the screen have their chapters (none waits as a placeholder but a locked
     * chapter's, which waits under the pay view), one swipe up by 100 px in the middle of the page,
     * where the detail page's buttons lie.
     */
    static void swipeUp(ReaderHost host, BookReadActivity activity) throws Exception {
        ReadBookView view = activity.getBookView();
        NEBookPageFactory pages = HomeScreens.field(view.getChildAt(0), "mBookPageFactory");
        host.pump(10000, () -> {
            for (Iterator<?> it = pages.getPageRecycle().iterator(); it.hasNext(); ) {
                PrisPageInfo page = (PrisPageInfo) it.next();
                // A placeholder (type -1003) for an unlocked chapter is still loading, so keep
                // waiting. A locked chapter's placeholder stays, and waiting on it would only time
                // out.
                if (page.getType() == -1003 && !activity.isChapterLocked(page.getTopTc().getChapterId())) {
                    return false;
                }
            }
            // Then wait for any pending layout before touching.
            return !view.isLayoutRequested();
        });
        // In pixels: the 360dp × 640dp screen at xhdpi is 720 × 1280 px, so x 360 is the middle.
        // The move from 900 to 800 is 100 px up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 360, 800, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 360, 800, 0));
    }
}
