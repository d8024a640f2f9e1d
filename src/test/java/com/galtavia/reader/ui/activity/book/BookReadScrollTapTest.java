package com.galtavia.reader.ui.activity.book;

import android.view.MotionEvent;
import android.view.View;

import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.ui.GaltaviaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Taps on the page in vertical-scroll mode (page-turn setting 1): the middle band opens the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadScrollTapTest {

    @Test
    public void tapInTheMiddleOpensTheMenuInScrollMode() throws Exception {
        new BookSettings(RuntimeEnvironment.getApplication()).setFlipDirection(1);
        ReaderHost host = new ReaderHost();
        BookReadActivity activity = host.open("b1001", "b1001c02");
        ReadBookView view = activity.getBookView();
        host.pump(20000, () -> view.isBookOpened() && "b1001c02".equals(view.getCurrentChapterId())
                && view.getCurrentChapterType() == -1000);
        assertEquals(-1000, view.getCurrentChapterType());
        assertNull(activity.findViewById(R.id.book_menu_grid));

        // On the text, in the middle band below the top quarter (the chapter's comment block lies lower).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.3f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        host.pump(1000, () -> false);

        View grid = activity.findViewById(R.id.book_menu_grid);
        assertNotNull(grid);
        assertTrue(grid.isShown());
    }
}
