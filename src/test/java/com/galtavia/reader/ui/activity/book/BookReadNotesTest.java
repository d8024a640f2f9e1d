package com.galtavia.reader.ui.activity.book;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.ShareBookContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Selected text in the reader: a long press on the chapter text selects a word and shows the
 * selection popup (share, play the role); share opens the share screen with the selected text and
 * leaves the selection; shared through Weibo, the share screen reports Weibo's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadNotesTest {

    @Test
    public void longPressSelectsTextAndShareSendsIt() throws Exception {
        // Page-flip mode (setting 0) is stored before the reader opens.
        new BookSettings(RuntimeEnvironment.getApplication()).setFlipDirection(0);
        ReaderHost host = new ReaderHost();
        BookReadActivity activity = host.open("b1001", "b1001c02");
        ReadBookView view = activity.getBookView();
        host.pump(20000, () -> view.isBookOpened() && view.getCurrentChapterType() == -1000);
        // An always-false condition runs the full 2 s, so the page is fully laid out before the
        // touch.
        host.pump(2000, () -> false);
        assertEquals("b1001c02", view.getCurrentChapterId());

        // A word of the chapter's first lines (the page is 720 x 1280 px, its text starts 63dp down).
        float x = 150;
        float y = 420;
        // Both events share this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // held past the long-press timeout on the main looper's clock, however long the machine takes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event's time is the clock after idleFor, so the press counts as held.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.pump(500, () -> false);

        // The mode reads 0 while the word is selected and -1 once share has left the selection.
        assertEquals(0, view.getEditSelectWordMode());
        // The popup is read by field name, so renaming mMarkPopup makes field() throw
        // NoSuchFieldException.
        PopupWindow popup = (PopupWindow) field(activity, "mMarkPopup");
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        String selected = view.getCurrentSelectedNote().mSelectText;
        // the word under the finger, on the second line of "Edda learned the weight ... kept the lamp alive"
        assertEquals("lamp", selected);

        popup.getContentView().findViewById(R.id.btn_share).performClick();
        host.pump(500, () -> false);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareBookContentActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(selected, share.getStringExtra("text"));
        assertEquals("b1001", share.getStringExtra("book_id"));
        assertEquals(-1, view.getEditSelectWordMode());
        assertFalse(popup.isShowing());

        // Weibo answers by starting the share screen again with its result (the screen's new intent).
        ActivityController<ShareBookContentActivity> sharing = Robolectric.buildActivity(ShareBookContentActivity.class, share).setup();
        host.pump(500, () -> false);
        sharing.get().findViewById(R.id.share_wb).performClick();
        // The intent the Weibo button started is fed back as the share screen's new intent, the
        // way Weibo's answer arrives.
        sharing.newIntent(shadowOf(sharing.get()).getNextStartedActivity());
        host.pump(500, () -> false);
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(sharing.get().isFinishing());
    }

    /**
     * getDeclaredField looks only in BookReadActivity itself, not its superclasses. setAccessible
     * allows a private field.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = BookReadActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
