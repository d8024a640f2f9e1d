package com.galtavia.reader.ui.activity.book;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydanex.commonreader.view.ReadBookView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.ui.GaltaviaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading screen as the home screen's items open it (BookReadActivity.startActivityWithBookId),
 * against the content server stand-in: the book opens on its detail page before chapter one, turns
 * pages and chapters, and its last page leads to the book's end with recommendations. The services
 * the reader starts and binds run as the system would run them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadJobsTest {

    private ReaderHost mHost;
    private ActivityController<BookReadActivity> mController;

    @Before
    public void startApp() throws Exception {
        mHost = new ReaderHost();
    }

    private BookReadActivity openBook(String bookId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookReadActivity.startActivityWithBookId(app, bookId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        mController = Robolectric.buildActivity(BookReadActivity.class, intent).setup();
        BookReadActivity activity = mController.get();
        ReadBookView view = activity.getBookView();
        // Opened on the detail page (2000) or, with a saved progress, on a chapter's text.
        pump(15000, () -> view.isBookOpened()
                && (view.getCurrentChapterType() == 2000 || view.getCurrentChapterType() == -1000));
        return activity;
    }

    @Test
    public void freeBookOpensOnItsDetailPageAtChapterOneAndTurnsPagesAndChapters() throws Exception {
        // The default scroll mode (setting 1).
        new BookSettings(RuntimeEnvironment.getApplication()).setFlipDirection(1);
        BookReadActivity activity = openBook("b1001");
        ReadBookView view = activity.getBookView();

        // The first page is the book's detail (special page 2000, in front of chapter one); it
        // stays when the book's roles arrive and add their character page to it.
        pump(20000, () -> AppHost.screenTexts(activity).contains("Protagonist"));
        assertEquals(2000, view.getCurrentChapterType());
        assertTrue(AppHost.screenTexts(activity).contains("Mira Holloway"));

        // Then chapter one, which is one page: the next page is its comment page, then chapter
        // two's text.
        toChapter(view, "b1001c01");
        view.nextPage();
        pump(20000, () -> view.getCurrentChapterType() == 2002);
        assertEquals("b1001c01", view.getCurrentChapterId());
        assertEquals(2002, view.getCurrentChapterType());

        view.nextTextChapter();
        pump(20000, () -> "b1001c02".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        assertEquals("b1001c02", view.getCurrentChapterId());
        assertEquals(-1000, view.getCurrentChapterType());
        assertEquals(0, view.getBookProgress().getParagraph());
    }

    @Test
    public void lastPageLeadsToTheBookEndWithRecommendations() throws Exception {
        BookReadActivity activity = openBook("b1001");
        ReadBookView view = activity.getBookView();
        Application app = RuntimeEnvironment.getApplication();
        toChapter(view, "b1001c03");
        assertEquals("b1001c03", view.getCurrentChapterId());

        Intent end = null;
        for (int i = 0; i < 30 && end == null; i++) {
            view.nextPage();
            pump(200, () -> false);
            end = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(end);
        assertEquals(BookEndActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        BookEndActivity endActivity = Robolectric.buildActivity(BookEndActivity.class, end).setup().get();
        RecyclerView list = endActivity.findViewById(R.id.list_view);
        pump(20000, () -> list.getAdapter().getItemCount() > 1);
        assertTrue(list.getAdapter().getItemCount() > 1);
        // the author's other book comes first
        pump(5000, () -> AppHost.screenTexts(endActivity).contains("The Tide Clock"));
        assertTrue(AppHost.screenTexts(endActivity).contains("More books by the author (1)"));
    }

    /**
     * The book end given another book (a new intent) whose recommendations fail: the error view's
     * retry asks again for that book, and fails again, instead of reloading the first book.
     */
    @Test
    public void bookEndRetryAfterANewIntentReloadsTheNewBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<BookEndActivity> controller = Robolectric.buildActivity(BookEndActivity.class,
                new Intent(app, BookEndActivity.class).putExtra("book_id", "b1001")).setup();
        BookEndActivity end = controller.get();
        pump(20000, () -> AppHost.screenTexts(end).contains("The Tide Clock"));
        // a book the server does not have answers 404
        controller.newIntent(new Intent(app, BookEndActivity.class).putExtra("book_id", "b9999"));
        pump(20000, () -> end.findViewById(R.id.no_network_btn) != null);
        View retry = end.findViewById(R.id.no_network_btn);
        retry.performClick();
        View loading = end.findViewById(R.id.loading_view);
        pump(20000, () -> retry.isShown() || loading.getVisibility() == View.GONE);
        assertTrue(retry.isShown());
    }

    /** A reader started for no book (an item without its id) closes at once, and closes cleanly. */
    @Test
    public void readerForNoBookClosesAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookReadActivity.startActivityWithBookId(app, "");
        mController = Robolectric.buildActivity(BookReadActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(mController.get().isFinishing());
        mController.pause().stop().destroy();
    }

    /**
     * The menu's larger-font button (setting menu) stores the next size level and lays the page
     * out again with fewer words on it.
     */
    @Test
    public void fontSizeChangeRelaysThePages() throws Exception {
        // Page-flip mode (setting 0), where a tap in the middle third opens the menu.
        new BookSettings(RuntimeEnvironment.getApplication()).setFlipDirection(0);
        BookReadActivity activity = openBook("b1001");
        ReadBookView view = activity.getBookView();
        toChapter(view, "b1001c02");
        float before = view.getCurrentPagePercentInChapter().y;
        int level = new BookSettings(activity).getFontSize();

        // A tap in the middle of the page opens the menu; its third item opens the settings.
        ReaderHost.tapMiddle(view);
        pump(1000, () -> false);
        RecyclerView grid = activity.findViewById(R.id.book_menu_grid);
        assertNotNull(grid);
        BaseQuickAdapter items = (BaseQuickAdapter) grid.getAdapter();
        items.getOnItemClickListener().onItemClick(items, grid, 2);
        pump(1000, () -> false);
        activity.findViewById(R.id.iv_size_large).performClick();
        pump(20000, () -> view.getCurrentPagePercentInChapter().y < before);

        assertEquals(level + 1, new BookSettings(activity).getFontSize());
        assertEquals("b1001c02", view.getCurrentChapterId());
        assertTrue(view.getCurrentPagePercentInChapter().y < before);
    }

    /**
     * A bookmark added from the menu on a page of chapter two is there when the book is opened
     * again at that page.
     */
    @Test
    public void bookmarkAddedIsKeptAcrossReopening() throws Exception {
        new BookSettings(RuntimeEnvironment.getApplication()).setFlipDirection(0);
        BookReadActivity activity = openBook("b1001");
        ReadBookView view = activity.getBookView();
        toChapter(view, "b1001c02");
        assertFalse(view.checkExistBookMarkInCurrentPage());

        ReaderHost.tapMiddle(view);
        pump(1000, () -> false);
        activity.findViewById(R.id.iv_top_bar_more).performClick();
        pump(1000, () -> false);
        activity.findViewById(R.id.add_mark_iv).performClick();
        pump(1000, () -> false);
        assertTrue(view.checkExistBookMarkInCurrentPage());
        // Closing the reader (its top bar's back) keeps the progress and the marks.
        activity.finish();
        mController.pause().stop().destroy();
        pump(2000, () -> false);

        BookReadActivity reopened = openBook("b1001");
        ReadBookView again = reopened.getBookView();
        pump(20000, () -> "b1001c02".equals(again.getCurrentChapterId()) && again.checkExistBookMarkInCurrentPage());
        assertEquals("b1001c02", again.getCurrentChapterId());
        assertTrue(again.checkExistBookMarkInCurrentPage());
    }

    /** Turns to the next text chapter until the reader is at the start of the chapter id. */
    private void toChapter(ReadBookView view, String id) throws Exception {
        for (int i = 0; i < 3 && !id.equals(view.getCurrentChapterId()); i++) {
            String from = view.getCurrentChapterId();
            view.nextTextChapter();
            pump(20000, () -> !from.equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        }
        assertEquals(id, view.getCurrentChapterId());
    }

    /** Runs the services the app started, the jobs and the main looper (ReaderHost.pump). */
    private void pump(long ms, Callable<Boolean> done) throws Exception {
        mHost.pump(ms, done);
    }
}
