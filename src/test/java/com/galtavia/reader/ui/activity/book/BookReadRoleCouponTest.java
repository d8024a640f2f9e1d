package com.galtavia.reader.ui.activity.book;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.PaySession;
import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.role.RoleDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.galtavia.reader.ui.activity.book.ReaderHost.chapterText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user with balance but no role coupons plays a role, then renames it, on the role's
 * detail opened from the book's character page in the reader: each time the name sheet offers
 * coupons, the coupon popup buys one from the balance, and the name typed then replaces the role's
 * name in the chapter text, in the open reader and in the reader opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadRoleCouponTest {

    private ReaderHost mHost;

    @After
    public void forgetScreens() throws Exception {
        // This runs after the test, pass or fail, so registered receivers do not leak into other
        // tests.
        HomeScreens.forgetReceivers();
    }

    @Test
    public void roleRenamedWithACouponFromThePopupShowsInTheText() throws Exception {
        // The server runs before the login and recharge, which both go to it.
        AppHost.startServer();
        AccountController.loginAccount(SignedInUser.signIn(PaySession.QQ, "coupon-reader", "coupon-reader-token"));
        // The new user's 30 and 200 recharged, as the app knows it after the login.
        AppHost.server().recharge(PaySession.QQ, "coupon-reader", 200);
        // 30 + 200 = 230. Two coupons later 30 is left, so each coupon costs 100.
        AccountController.updateBalance(230);
        mHost = new ReaderHost();
        Activity home = AppHost.launch(20000);
        HomeScreens.clickText(home, "The Lantern Keeper");
        BookReadActivity reader = HomeScreens.openStarted(home, BookReadActivity.class);
        mHost.pump(20000, () -> reader.getBookView().isBookOpened());
        // The test swipes at most 20 times until the character page with the role's name is on
        // screen.
        for (int i = 0; i < 20 && !AppHost.screenTexts(reader).contains("HollowayEdda"); i++) {
            BookReadScrollTapTest.swipeUp(mHost, reader);
        }

        // Playing comes first, so the second call finds the action "Rename".
        playFromTheRoleDetail(reader, "Play her", "Ann");
        playFromTheRoleDetail(reader, "Rename", "Bea");
        assertEquals(30, AccountController.getBalance());
        // Each coupon bought is spent at once, so none is left.
        assertEquals(0, AccountController.getRoleCoupon());
        for (int i = 0; i < 60 && !chapterText(reader, "b1001c02").contains("learned"); i++) {
            BookReadScrollTapTest.swipeUp(mHost, reader);
        }
        // The chapter text is the failure message, so a wrong name shows in the report.
        assertTrue(chapterText(reader, "b1001c02"), chapterText(reader, "b1001c02").contains("Bea learned"));

        // Opened again, the reader shows the new name.
        BookReadActivity again = mHost.open("b1001", "b1001c02");
        mHost.pump(20000, () -> chapterText(again, "b1001c02").contains("learned"));
        assertTrue(chapterText(again, "b1001c02"), chapterText(again, "b1001c02").contains("Bea learned"));
    }

    /**
     * The role on the book's character page, its detail's action, "Get role coupons" on the name
     * sheet, the one-coupon item of the popup, then the name on the sheet that comes back; the
     * detail closed back to the reader.
     */
    private void playFromTheRoleDetail(BookReadActivity reader, String action, String name) throws Exception {
        // The reader is back on the character page after each detail, and the test waits for it
        // again.
        mHost.pump(5000, () -> AppHost.screenTexts(reader).contains("Protagonist"));
        HomeScreens.clickText(reader, "HollowayEdda");
        Activity detail = HomeScreens.openStarted(reader, RoleDetailActivity.class);
        mHost.pump(20000, () -> AppHost.screenTexts(detail).contains(action));
        HomeScreens.clickText(detail, action);

        // The latest dialog is the name sheet that the action opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edit_surname)).setText("Li");
        ((EditText) sheet.findViewById(R.id.edit_name)).setText(name);
        TextView button = sheet.findViewById(R.id.btn_act);
        // With no coupons, the sheet's button offers coupons instead of applying the name.
        assertEquals("Get role coupons", button.getText().toString());
        button.performClick();
        PopupWindow coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(coupons.isShowing());
        ((ViewGroup) coupons.getContentView()).getChildAt(0).performClick();
        // The wait compares by identity: it ends when a new dialog has replaced the sheet.
        mHost.pump(10000, () -> ShadowDialog.getLatestDialog() != sheet);

        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.edit_surname)).setText("Li");
        ((EditText) named.findViewById(R.id.edit_name)).setText(name);
        named.findViewById(R.id.btn_act).performClick();
        mHost.pump(10000, () -> !named.isShowing());
        detail.finish();
        // finish() alone delivers no result here, so the detail's result code and intent are
        // handed to the reader explicitly.
        shadowOf(reader).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }
}
