package com.galtavia.reader.ui.activity.book;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydanex.commonreader.view.ReadBookView;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.databinding.LayoutPayViewBinding;
import com.galtavia.reader.framework.database.manager.PurchaseDBManager;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.converter.BalanceConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.user.BalanceItem;
import com.galtavia.reader.ui.GaltaviaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A paid chapter reached from the chapter before it in the reader's default vertical-scroll mode,
 * by scrolling on or from the contents: the server hands
 * out the chapter's key only once it is paid, so the pay view offers it, and once bought the key is
 * fetched and the chapter shows its text; with auto-buy on it is bought on the way in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadBuyTest {

    /**
     * Set by openAtChapterTwo, which each test calls first; the helpers below use it.
     */
    private ReaderHost mHost;

    @Test
    public void chapterBoughtFromThePayViewShowsItsText() throws Exception {
        BookReadActivity activity = openAtChapterTwo("reader-buy", false);
        ReadBookView view = activity.getBookView();

        // Scrolled on into chapter 3 (20), neither bought nor unlocked by collecting the book: the pay view offers it.
        for (int i = 0; i < 60 && !"b1002c03".equals(view.getCurrentChapterId()); i++) {
            BookReadScrollTapTest.swipeUp(mHost, activity);
        }
        mHost.pump(20000, () -> activity.findViewById(R.id.pay_view) != null && activity.findViewById(R.id.pay_view).isShown());
        // Its key is withheld until it is bought: its archive is not fetched and parsed over and over.
        mHost.pump(3000, () -> false);
        // At most one parse failure for the chapter is logged under the reader's tag.
        assertTrue(parseFailures("b1002c03") <= 1);
        assertEquals("b1002c03", view.getCurrentChapterId());
        List<String> texts = AppHost.screenTexts(activity);
        // The texts go into the message so a failure shows what the screen held.
        assertTrue(texts.toString(), texts.contains("Chapter price: 0.2") && texts.contains("Balance: 0.3"));
        LayoutPayViewBinding pay = DataBindingUtil.getBinding(activity.findViewById(R.id.pay_view));
        assertEquals(activity.getString(R.string.activity_read_pay_buy_now), pay.buyBtn.getText().toString());

        pay.buyBtn.performClick();
        mHost.pump(20000, () -> view.getCurrentChapterType() == -1000);

        assertTrue(PurchaseDBManager.INSTANCE.getPurchasedChapterList(AccountController.getUserId(), "b1002").contains("b1002c03"));
        // 30 - 20 leaves 10.
        assertEquals(10, AccountController.getTotalBalance());
        assertFalse(activity.findViewById(R.id.pay_view).isShown());
        assertEquals("b1002c03", view.getCurrentChapterId());
        assertEquals(-1000, view.getCurrentChapterType());
    }

    /** Auto-buy on (as a new user has it): the chapter picked in the contents is bought. */
    @Test
    public void chapterPickedInTheContentsIsBoughtByAutoBuy() throws Exception {
        BookReadActivity activity = openAtChapterTwo("reader-auto-buy", true);
        ReadBookView view = activity.getBookView();

        tapMiddle(view);
        // Item 0 opens the contents.
        menuItem(activity, 0);
        mHost.pump(5000, () -> AppHost.screenTexts(activity).contains("Chapter 3 The Customs House"));
        HomeScreens.clickText(activity, "Chapter 3 The Customs House");
        mHost.pump(20000, () -> "b1002c03".equals(view.getCurrentChapterId()) && view.getCurrentChapterType() == -1000);

        assertEquals(-1000, view.getCurrentChapterType());
        // Auto-buy spent the same 20, leaving 10.
        assertEquals(10, AccountController.getTotalBalance());
        assertTrue(PurchaseDBManager.INSTANCE.getPurchasedChapterList(AccountController.getUserId(), "b1002").contains("b1002c03"));
        // The pay view may never have been made, so it is either absent or hidden.
        assertFalse(activity.findViewById(R.id.pay_view) != null && activity.findViewById(R.id.pay_view).isShown());
    }

    /**
     * The app started for a user of a sign-in channel (so the first start's recommended books are
     * not collected for it), with the balance the app fetches (the server gives a new user 30), in
     * the reader at chapter 2, the last free one.
     */
    @SuppressWarnings("unchecked")
    private BookReadActivity openAtChapterTwo(String user, boolean autoBuy) throws Exception {
        AppHost.startServer();
        // The user name is also the sign-in id, so each test's user starts fresh on the server.
        AccountController.loginAccount(SignedInUser.signIn(6, user, user + "-token"));
        // Set before the reader opens, so it is in effect when the paid chapter is reached.
        AccountController.updateAutoPurchase(autoBuy);
        // A raw array so the callback can store its result; hence the unchecked warning being
        // suppressed.
        List<BalanceItem>[] items = new List[1];
        new GaltaviaGetRequest<List<BalanceItem>>().getBalance(-1).converter(new BalanceConverter())
                .callBack(new BaseCallBack<List<BalanceItem>>() {
                    @Override
                    public void onSucceed(List<BalanceItem> data) {
                        items[0] = data;
                    }

                    @Override
                    public void onError(ResponseError error) {
                    }
                });
        SignedInUser.await(() -> items[0] != null);
        // The fetched balance is stored before the reader opens, so the pay view shows 0.3.
        AccountController.updateBalanceInfo(items[0]);

        mHost = new ReaderHost();
        BookReadActivity activity = mHost.open("b1002", "b1002c02");
        ReadBookView view = activity.getBookView();
        mHost.pump(20000, () -> view.isBookOpened() && "b1002c02".equals(view.getCurrentChapterId())
                && view.getCurrentChapterType() == -1000);
        assertEquals(-1000, view.getCurrentChapterType());
        return activity;
    }

    /** A tap on the text in the middle band opens the menu. */
    private void tapMiddle(ReadBookView view) throws Exception {
        float x = view.getWidth() / 2f;
        // Middle of the width at 0.3 of the height, the band that opens the menu.
        float y = view.getHeight() * 0.3f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Never-true condition: just lets 1 s pass for the menu to appear.
        mHost.pump(1000, () -> false);
    }

    /** The menu's item: 0 the contents, 1 the progress panel. */
    private static void menuItem(BookReadActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.book_menu_grid);
        BaseQuickAdapter items = (BaseQuickAdapter) grid.getAdapter();
        // The menu's listener is called directly, with the grid as the view.
        items.getOnItemClickListener().onItemClick(items, grid, position);
    }

    private static long parseFailures(String chapterId) {
        // Counts the reader tag's log entries that name the chapter.
        return ShadowLog.getLogsForTag("PrisXHTMLReader").stream().filter(log -> log.msg.contains(chapterId)).count();
    }
}
