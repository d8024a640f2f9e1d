package com.galtavia.reader.ui.activity.book;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.PaySession;
import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentViewModel;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentViewModels;
import com.galtavia.reader.ui.viewmodel.comment.CommentAnswerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's settings menu (main menu, third item) as a reader uses it: the theme buttons
 * switch the page's colours, and the second page's line spacing, page-turn mode and switches and
 * the brightness buttons take effect and are kept for the next opening; in the page-flip mode set
 * there, the page after a chapter shows its comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadSettingsTest {

    /**
     * Each test creates it after writing BookSettings.
     */
    private ReaderHost mHost;

    /** Opens b1001 at chapter two in page-flip mode (setting 0). */
    private BookReadActivity openAtChapterTwo() throws Exception {
        BookReadActivity activity = mHost.open("b1001", "b1001c02");
        ReadBookView view = activity.getBookView();
        mHost.pump(20000, () -> view.isBookOpened() && "b1001c02".equals(view.getCurrentChapterId())
                && view.getCurrentChapterType() == -1000);
        assertEquals("b1001c02", view.getCurrentChapterId());
        return activity;
    }

    /**
     * A tap in the middle band of the page opens the menu (at 0.3 of the height in scroll mode, above
     * the chapter's comment block); its third item opens the settings.
     */
    private void openSettings(BookReadActivity activity, float atHeight) throws Exception {
        ReadBookView view = activity.getBookView();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * atHeight;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        mHost.pump(1000, () -> false);
        RecyclerView grid = activity.findViewById(R.id.book_menu_grid);
        BaseQuickAdapter items = (BaseQuickAdapter) grid.getAdapter();
        // Position 2 is the third item (zero-based). The listener is called directly instead of
        // clicking a row.
        items.getOnItemClickListener().onItemClick(items, grid, 2);
        mHost.pump(1000, () -> false);
    }

    /** Opens b1001 where it opens (its detail page) and turns to chapter two's start. */
    private BookReadActivity turnToChapterTwo() throws Exception {
        // A null chapter opens the book where it opens by itself, on its detail page.
        BookReadActivity activity = mHost.open("b1001", null);
        ReadBookView view = activity.getBookView();
        mHost.pump(15000, () -> view.isBookOpened() && view.getCurrentChapterType() == 2000);
        // At most 3 turns: detail page, then chapter one, then chapter two; the loop stops early
        // once at chapter two.
        for (int i = 0; i < 3 && !"b1001c02".equals(view.getCurrentChapterId()); i++) {
            String from = view.getCurrentChapterId();
            view.nextTextChapter();
            // from is captured before each turn, so the wait ends only on a different chapter's
            // text page.
            mHost.pump(20000, () -> !from.equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);
        }
        assertEquals("b1001c02", view.getCurrentChapterId());
        return activity;
    }

    /** A tap on the page at x, y, as a finger gives it. */
    private void touch(View view, float x, float y) throws Exception {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        mHost.pump(500, () -> false);
    }

    private static View find(View view, String text) {
        // contentEquals compares the displayed CharSequence exactly. The first match in
        // depth-first order is returned, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(BookReadActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        mHost.pump(500, () -> false);
    }

    /**
     * Expected colours come from a fresh theme built from the style, not from the activity being
     * tested.
     */
    private static int themeColor(int style, int attr) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(style, true);
        return ThemeUtil.getThemeColor(res, theme, new TypedValue(), attr);
    }

    private static int backgroundColor(View view) {
        // This assumes the background is a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The night theme button stores theme 4 and the page takes the night theme's colours. */
    @Test
    public void nightModeSwitchesTheReadersTheme() throws Exception {
        BookSettings settings = new BookSettings(RuntimeEnvironment.getApplication());
        settings.setFlipDirection(0);
        // Starting from theme 2 keeps the page off the night colours, which the precondition below
        // checks.
        settings.setContentTheme(2);
        mHost = new ReaderHost();
        BookReadActivity activity = openAtChapterTwo();
        View page = activity.getBookView().getChildAt(0);
        int nightPage = themeColor(R.style.nightTheme, R.attr.colorBookBackground);
        // Precondition: if the page were already night-coloured, the later equality would prove
        // nothing.
        assertNotEquals(nightPage, backgroundColor(page));

        openSettings(activity, 0.5f);
        tap(activity, R.id.cb_theme_4);

        assertEquals(4, settings.getContentTheme());
        assertEquals(nightPage, backgroundColor(page));
        assertEquals(themeColor(R.style.nightTheme, R.attr.colorBookFrameBackground),
                backgroundColor(activity.getBookView()));
        assertEquals(themeColor(R.style.nightTheme, R.attr.colorBookText),
                ThemeUtil.getThemeColor(activity.getResources(), activity.getTheme(), new TypedValue(),
                        R.attr.colorBookText));
    }

    /** A tap on the settings panel's empty space, beside its buttons, closes the menu. */
    @Test
    public void tapBesideTheSettingsButtonsClosesTheMenu() throws Exception {
        new BookSettings(RuntimeEnvironment.getApplication()).setFlipDirection(0);
        mHost = new ReaderHost();
        BookReadActivity activity = openAtChapterTwo();
        openSettings(activity, 0.5f);
        assertTrue(activity.findViewById(R.id.book_sub_setting1).isShown());

        // book_sub_setting1 is the panel's empty space beside its buttons.
        tap(activity, R.id.book_sub_setting1);
        mHost.pump(2000, () -> !activity.findViewById(R.id.submenu_setting).isShown());
        assertFalse(activity.findViewById(R.id.submenu_setting).isShown());
    }

    /**
     * Switched to page-flip mode in the settings on the book's detail page, the right edge turns
     * to chapter one and to its comment page, which shows the two comments of the server with
     * their count where the page shows; a tap on the count opens the comment list.
     */
    @Test
    public void commentPageTurnedToInPageFlipModeShowsTheCommentsAndOpensTheirList() throws Exception {
        mHost = new ReaderHost();
        Application app = RuntimeEnvironment.getApplication();
        // A signed-in account is needed before the comments are sent.
        AccountController.loginAccount(SignedInUser.signIn(PaySession.QQ, "lantern-reader", "lantern-token"));
        for (String text : new String[]{"The ferry scene", "Lovely lamp"}) {
            CommentAnswerViewModel answer = new CommentAnswerViewModel(app).setBookId("b1001").setArticleId("b1001c01");
            answer.setInputText(text).onSendComment(new View(app));
            // Each reply is awaited before the next is sent, so the count reaches exactly 2.
            mHost.pump(5000, () -> answer.getReplyData().getValue() != null);
        }
        BookReadActivity activity = mHost.open("b1001", null);
        ReadBookView view = activity.getBookView();
        mHost.pump(15000, () -> view.isBookOpened() && view.getCurrentChapterType() == 2000);
        // Chapter one is there with its comments (the reader asks for them once it has the chapter).
        ArticleCommentViewModel comments = ViewModelProviders.of(activity).get(ArticleCommentViewModels.class).get("b1001c01");
        mHost.pump(20000, () -> comments.getTotalCommentNum() == 2);
        // 0.3 of the height because the reader is still in scroll mode here, above the comment
        // block.
        openSettings(activity, 0.3f);
        // Opens the settings' second page, where the page-turn buttons are.
        tap(activity, R.id.moreTv);
        tap(activity, R.id.book_turnpage_horizontal);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, activity.getFlipDirection());

        // At the top of the right edge, where the next page's view lies beyond the margin.
        for (int i = 0; i < 5 && view.getCurrentChapterType() != 2002; i++) {
            // At most 5 taps at 90% of the width and 15% of the height; the loop stops at the
            // comment page (type 2002).
            touch(view, view.getWidth() * 0.9f, view.getHeight() * 0.15f);
        }
        assertEquals(2002, view.getCurrentChapterType());
        assertEquals("b1001c01", view.getCurrentChapterId());
        mHost.pump(5000, () -> AppHost.screenTexts(activity).contains("View all 2 comments"));
        assertTrue(AppHost.screenTexts(activity).containsAll(Arrays.asList(
                "View all 2 comments", "Lovely lamp", "The ferry scene")));

        int[] at = new int[2];
        int[] page = new int[2];
        find(view, "View all 2 comments").getLocationInWindow(at);
        // Both positions are window coordinates; subtracting the page's gives a point in the
        // view's own coordinates for touch.
        view.getLocationInWindow(page);
        // inside the page's margin, where the page draws it
        assertTrue(at[0] - page[0] >= view.getChildAt(0).getPaddingLeft());
        // 20 px right of and below the count text's top-left corner, inside the text.
        touch(view, at[0] - page[0] + 20, at[1] - page[1] + 20);
        assertEquals(ArticleCommentListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The wide line spacing (from the narrow one stored) is stored and the reader stays at its chapter; the scroll mode, the
     * opposite-turn and volume switches and a dimmer brightness take effect at once; all of them
     * are stored, and the reader opened again reads them back (the menu shows them, the mask keeps
     * its alpha, the mode stays).
     */
    @Test
    public void lineSpacingScrollModeSwitchesAndBrightnessTakeEffectAndAreKeptAtTheNextOpen() throws Exception {
        BookSettings settings = new BookSettings(RuntimeEnvironment.getApplication());
        settings.setFlipDirection(0);
        // The largest font with the narrow spacing, read at the opening.
        settings.setFontSize(6);
        settings.setLineSpaceFactor(40);
        mHost = new ReaderHost();
        BookReadActivity activity = turnToChapterTwo();
        ReadBookView view = activity.getBookView();
        // Read first because the switch flips whichever value was stored; the expected value is
        // its negation.
        boolean volume = settings.isTurnPageByVolumeEnabled();
        View mask = activity.findViewById(R.id.view_brightness_mask);
        // Dimming raises the mask's alpha, so the value after one reduce must be above this one.
        float maskAlpha = mask.getAlpha();

        openSettings(activity, 0.5f);
        tap(activity, R.id.moreTv);
        tap(activity, R.id.cb_linespace_2);
        // One tap moves the stored factor from 40 to 120.
        assertEquals(120, settings.getLineSpaceFactor());
        assertEquals("b1001c02", view.getCurrentChapterId());

        tap(activity, R.id.tv_brightness_reduce);
        tap(activity, R.id.book_turnpage_vertical);
        tap(activity, R.id.sb_turnpage_opposite);
        tap(activity, R.id.sb_turnpage_volume);
        assertEquals(1, activity.getFlipDirection());
        assertEquals(1, settings.getFlipDirection());
        assertTrue(settings.isTurnPageOpposite());
        assertEquals(!volume, settings.isTurnPageByVolumeEnabled());
        assertEquals(88, settings.getMaskAlphaForBrightness());
        assertTrue(mask.getAlpha() > maskAlpha);
        float dimmed = mask.getAlpha();
        // Finished first, so the second opening can take its state only from what was stored.
        activity.finish();

        BookReadActivity again = openAtChapterTwo();
        assertEquals(1, again.getFlipDirection());
        assertEquals(dimmed, again.findViewById(R.id.view_brightness_mask).getAlpha(), 0.001f);
        // 0.3 because the mode is now scroll.
        openSettings(again, 0.3f);
        tap(again, R.id.moreTv);
        assertTrue(((Checkable) again.findViewById(R.id.cb_linespace_2)).isChecked());
        assertTrue(((Checkable) again.findViewById(R.id.book_turnpage_vertical)).isChecked());
        assertTrue(((Checkable) again.findViewById(R.id.sb_turnpage_opposite)).isChecked());
        assertEquals(!volume, ((Checkable) again.findViewById(R.id.sb_turnpage_volume)).isChecked());
        // Only one spacing button stays checked, so the narrow one is cleared.
        assertFalse(((Checkable) again.findViewById(R.id.cb_linespace_0)).isChecked());
    }
}
