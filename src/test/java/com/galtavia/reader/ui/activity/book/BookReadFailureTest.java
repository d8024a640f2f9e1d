package com.galtavia.reader.ui.activity.book;

import android.view.MotionEvent;
import android.view.View;

import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.GaltaviaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chapter the server fails to send: the reader shows its failed-chapter page (special type
 * 1005), whose retry button loads the chapter once the server answers again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadFailureTest {

    @Test
    public void failedChapterShowsTheRetryPageAndRetryLoadsIt() throws Exception {
        // In the default scroll mode, from the book's detail page the menu's next chapter leads to
        // the failed chapter one.
        ReaderHost host = new ReaderHost();
        // The chapter is set to fail before the reader opens, so its very first request for
        // chapter one fails.
        AppHost.server().failChapter("b1003", "b1003c01", true);
        BookReadActivity activity = host.open("b1003", null);
        ReadBookView view = activity.getBookView();
        // The menu's next chapter is used from the detail page (2000), so the test waits for that
        // page before it taps.
        host.pump(20000, () -> view.isBookOpened() && view.getCurrentChapterType() == 2000);
        ReaderHost.tapMiddle(view);
        // The menu's views can be found only after the tap has opened it. Clicking earlier would
        // hit a null view.
        host.pump(1000, () -> activity.findViewById(R.id.tv_next_chapter) != null);
        activity.findViewById(R.id.tv_next_chapter).performClick();
        String failed = activity.getString(R.string.book_load_chapter_failed_unknown);
        // While the chapter is asked for, its page is the loading page, not the failed one.
        shadowOf(getMainLooper()).idle();
        assertEquals(-1003, view.getCurrentChapterType());
        assertFalse(AppHost.screenTexts(activity).contains(failed));
        host.pump(20000, () -> view.getCurrentChapterType() == 1005 && AppHost.screenTexts(activity).contains(failed));
        // The reader's own relayouts (roles, comments) ask for the chapter again meanwhile: let them end.
        host.pump(3000, () -> false);
        assertEquals("b1003c01", view.getCurrentChapterId());
        assertEquals(1005, view.getCurrentChapterType());
        assertTrue(AppHost.screenTexts(activity).contains(failed));
        // Its view fills the page: the message shows below the running header (36dp high).
        int[] at = new int[2];
        activity.findViewById(R.id.no_network_text).getLocationInWindow(at);
        // 36dp at xhdpi (density 2) is 72 px, so the message's top must be at least 72 px down the
        // window.
        assertTrue(at[1] >= 36 * activity.getResources().getDisplayMetrics().density);

        // The server answers again; the user closes the menu and taps the page's retry button.
        AppHost.server().failChapter("b1003", "b1003c01", false);
        ReaderHost.tapMiddle(view);
        // The tap is sent only after the menu grid is hidden, so it lands on the page and not on
        // the menu.
        host.pump(1000, () -> !activity.findViewById(R.id.book_menu_grid).isShown());
        View retry = activity.findViewById(R.id.no_network_btn);
        retry.getLocationInWindow(at);
        // This is the button's centre in window coordinates, because at[] now holds its left and
        // top.
        float x = at[0] + retry.getWidth() / 2f;
        float y = at[1] + retry.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        // Touches go through the decor view as real touches do, with down at 0 ms and up at 50 ms
        // as one short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        host.pump(20000, () -> view.getCurrentChapterType() == -1000);

        assertEquals("b1003c01", view.getCurrentChapterId());
        assertEquals(-1000, view.getCurrentChapterType());
        assertFalse(AppHost.screenTexts(activity).contains(failed));
    }
}
