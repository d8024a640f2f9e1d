package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.role.RoleListInBookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.galtavia.reader.HomeScreens.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The roles of a book in the reader, against the content server stand-in: the character page of
 * the book's detail pages, and the menu's role button that opens the list of the book's roles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadRolesTest {

    private ReaderHost mHost;

    @Before
    public void startApp() throws Exception {
        mHost = new ReaderHost();
        Application app = RuntimeEnvironment.getApplication();
        // Page-flip mode (setting 0), where a tap in the middle third opens the menu.
        new BookSettings(app).setFlipDirection(0);
    }

    private BookReadActivity openBook(String bookId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookReadActivity.startActivityWithBookId(app, bookId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BookReadActivity activity = Robolectric.buildActivity(BookReadActivity.class, intent).setup().get();
        // Held for the pump condition below, which polls the view until the book is opened on page
        // 2000.
        ReadBookView view = activity.getBookView();
        // Opened on the detail page (special page 2000) before chapter one.
        pump(15000, () -> view.isBookOpened() && view.getCurrentChapterType() == 2000);
        return activity;
    }

    @Test
    public void detailPagesBeforeChapterOneShowTheBookAndItsRoles() throws Exception {
        BookReadActivity activity = openBook("b1001");
        ReadBookView view = activity.getBookView();
        // The roles must have arrived before the pages are checked; otherwise the detail page
        // could be read before they exist.
        pump(10000, () -> field(activity, "mCharacterViewModel") != null);

        // The book opens on its detail page (special page 2000), and stays there when the roles came.
        pump(10000, () -> pageTexts(view).contains("Mira Holloway"));
        assertEquals(2000, view.getCurrentChapterType());
        assertTrue(pageTexts(view).toString(), pageTexts(view).contains("Mira Holloway"));
        // The next page is the character page of the book's roles; the one after it, chapter one.
        view.nextPage();
        // The character page is recognised by this text; the role list checks the same string.
        pump(10000, () -> pageTexts(view).contains("HollowayEdda"));
        assertEquals(2000, view.getCurrentChapterType());
        assertTrue(pageTexts(view).toString(), pageTexts(view).contains("HollowayEdda"));
        view.nextPage();
        // Waits for the chapter type used for chapter text; the detail and character pages both
        // report 2000.
        pump(10000, () -> view.getCurrentChapterType() == -1000);
        assertEquals("b1001c01", view.getCurrentChapterId());
    }

    /** The texts of the special page that the reader draws as its current page. */
    private static List<String> pageTexts(ReadBookView view) throws Exception {
        // These lines reach private fields and a method by name. Renaming mBookPageView, mRecycler
        // or findCurrentItem breaks them only at run time.
        Object pages = field(view, "mBookPageView");
        Object recycler = field(pages, "mRecycler");
        PrisPageInfo page = (PrisPageInfo) recycler.getClass().getMethod("findCurrentItem").invoke(recycler);
        List<String> texts = new ArrayList<>();
        // With no current page or no bound view holder, the result is empty, so a waiting pump
        // keeps polling instead of failing.
        if (page != null && page.getViewHolder() != null) {
            collectTexts(page.getViewHolder().itemView, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped together with its whole subtree, so text that is not drawn
        // never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, so the list holds only visible, non-empty texts in
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void menuRoleButtonListsTheBooksRoles() throws Exception {
        BookReadActivity activity = openBook("b1001");
        ReadBookView view = activity.getBookView();
        ReaderHost.tapMiddle(view);
        // The condition is never true, so this always runs the full 1000 ms and lets the menu
        // open.
        pump(1000, () -> false);
        activity.findViewById(R.id.iv_roleplay_mode_layout).performClick();
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent. getNextStartedActivity consumes it, so it
        // must be stored when first non-null.
        pump(5000, () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        assertEquals(RoleListInBookActivity.class.getName(), started[0].getComponent().getClassName());

        // visible() attaches the window so the list's views are laid out and screenTexts can find
        // them.
        Activity roles = Robolectric.buildActivity(RoleListInBookActivity.class, started[0]).setup().visible().get();
        pump(20000, () -> AppHost.screenTexts(roles).contains("Keeps the lamp lit when the ships go astray."));
        assertTrue(AppHost.screenTexts(roles).toString(), AppHost.screenTexts(roles).contains("HollowayEdda"));
        // This description must be absent even after the list has loaded the one awaited above.
        assertFalse(AppHost.screenTexts(roles).contains("Hears the glass fruit sing before it ripens."));
    }

    /** Runs the services the app started, the jobs and the main looper (ReaderHost.pump). */
    private void pump(long ms, Callable<Boolean> done) throws Exception {
        mHost.pump(ms, done);
    }
}
