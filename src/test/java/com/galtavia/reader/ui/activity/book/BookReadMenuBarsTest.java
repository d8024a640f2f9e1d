/*
 * Opens the reader from the home feed, opens the menu's progress panel, then draws the progress
 * seek bar and the top bar's buttons into bitmaps and compares their pixels. Native graphics mode
 * is what makes these bitmaps hold real drawn pixels.
 */
package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.GaltaviaApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * The reader's menu as drawn (from the feed): its bars and top-bar buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadMenuBarsTest {

    /**
     * Runs after each test, even one whose assertion failed, so the receivers HomeScreens
     * registered do not outlast it.
     */
    @After
    public void forgetScreens() throws Exception {
        HomeScreens.forgetReceivers();
    }

    /**
     * The progress bar shows its thumb at the book's start, apart from the bar's empty line, and
     * the top bar's four buttons (back, share, favourite, more) look different.
     */
    @Test
    public void progressBarShowsItsThumbAndTheTopBarsButtonsDiffer() throws Exception {
        ReaderHost host = new ReaderHost();
        Activity home = AppHost.launch(20000);
        BookReadActivity activity = host.fromFeed(home, "The Lantern Keeper").get();
        ReadBookView view = activity.getBookView();
        ReaderHost.tapMiddle(view);
        String progress = activity.getString(R.string.book_menu_progress);
        host.pump(2000, () -> AppHost.screenTexts(activity).contains(progress));
        HomeScreens.clickText(activity, progress);
        // A condition that is never true makes pump run for the whole 1000 ms, giving the panel
        // time to lay out before it is drawn.
        host.pump(1000, () -> false);

        Bitmap bar = drawn(activity.findViewById(R.id.book_navigation_setting_seekbar));
        int middle = bar.getHeight() / 2;
        // Both points lie on the bar's middle row; the first sits height/2 px in from the left,
        // e.g. (20, 20) for a bar 40 px high, against one 2 px from the right end.
        assertNotEquals(bar.getPixel(bar.getWidth() - 2, middle), bar.getPixel(middle, middle));
        int[] ids = {R.id.book_back_btn, R.id.iv_share_book, R.id.iv_add_favorite, R.id.iv_top_bar_more};
        // Starting j past i compares each pair once: four buttons give six comparisons.
        for (int i = 0; i < ids.length; i++) {
            for (int j = i + 1; j < ids.length; j++) {
                assertFalse(drawn(activity.findViewById(ids[i])).sameAs(drawn(activity.findViewById(ids[j]))));
            }
        }
    }

    /**
     * Draws the view at its laid-out size, so it must already be measured; a zero width or height
     * makes createBitmap throw.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
