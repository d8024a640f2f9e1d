/*
 * Drives the home screen's user tab under Robolectric against a ContentServer that each test
 * starts and stops. setUp points HttpClientFactory.SERVER_PROPERTY at that server before
 * NetServiceManager.init, and tearDown clears HomeScreens receivers, stops the server and removes
 * the property. The first test seeds the server with recharge, buy and reply calls before
 * AppHost.launch, so what the tab shows must come from the server's answers, which the test waits
 * for by polling the views. The other tests check that the wallet row still works after the
 * activity is recreated, and that a guest sees the row labels and can open the login screen.
 */
package com.galtavia.reader.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.LoginActivity;
import com.galtavia.reader.ui.activity.WalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import contentserver.ContentServer;

/**
 * The home screen's third tab for a signed-in user: name, balance and bought books from the
 * server, and the count of unread replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class MyInfoFragmentTest {

    /**
     * Passed with the same openid to signIn and to every server call, so the app and the server
     * refer to one user.
     */
    private static final int QQ = 6;

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        // baseUrl is read only after start, so the app is pointed at whatever address this server
        // ends up on.
        mServer = ContentServer.start(0);
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        NetServiceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        HomeScreens.forgetReceivers();
        mServer.stop();
        System.clearProperty(HttpClientFactory.SERVER_PROPERTY);
    }

    @Test
    public void myPageShowsTheServersAccount() throws Exception {
        Account account = SignedInUser.signIn(QQ, "qq-openid", "qq-token");
        // loginAccount makes the signed-in account current before launch, so the tab opens in its
        // signed-in form.
        AccountController.loginAccount(account);
        // a new user has 30 cents on the server: with 1234 recharged and 30 spent, 12.34
        mServer.recharge(QQ, "qq-openid", 1234);
        mServer.buy(QQ, "qq-openid", "b1002", "b1002c03", 30);
        // Two replies to the same comment c1, one per call, which is why the count expected below
        // is 2.
        mServer.reply(QQ, "qq-openid", "c1", "my comment", "Ann", "first reply");
        mServer.reply(QQ, "qq-openid", "c1", "my comment", "Bob", "second reply");

        Activity home = AppHost.launch(20000);
        HomeScreens.clickText(home, home.getString(R.string.home_tab_user));
        TextView name = home.findViewById(R.id.user_name);
        TextView money = home.findViewById(R.id.my_money);
        TextView bought = home.findViewById(R.id.buy_count);
        TextView replies = home.findViewById(R.id.comment_count);
        // All three texts change only when the server answers, so they are polled together;
        // buy_count must equal user_info_buy formatted with 1, matching the single buy above.
        HomeScreens.await(() -> money.getText().toString().contains("12.34")
                && bought.getText().toString().equals(home.getString(R.string.user_info_buy, 1))
                && "2".contentEquals(replies.getText()));
        // Checked after the wait, once the tab has taken in the server's data; it must match the
        // nickname of the signed-in account.
        assertEquals(account.getNickName(), name.getText().toString());
    }

    @Test
    public void walletRowOpensTheWalletOnceAfterTheScreenTurns() throws Exception {
        AccountController.loginAccount(SignedInUser.signIn(QQ, "qq-openid", "qq-token"));
        Activity home = AppHost.launch(20000);
        HomeScreens.clickText(home, home.getString(R.string.home_tab_user));

        // the screen turns: a new home screen and page, the page's model kept by the activity
        ActivityController<?> controller = HomeScreens.field(shadowOf(home), "controller");
        // recreate tears down the home screen and builds a new one; controller.get then returns
        // the new instance, and the click goes to that one.
        controller.recreate();
        Activity turned = controller.get();
        HomeScreens.click(turned, R.id.item_wallet);

        // openStarted takes the wallet start; the null next start then shows that the one click
        // started nothing beyond that single WalletActivity.
        HomeScreens.openStarted(turned, WalletActivity.class);
        assertNull(shadowOf(turned).getNextStartedActivity());
    }

    @Test
    public void myPageRowsAndLoginButtonsShowTheirWords() throws Exception {
        // No sign-in in this test, so the tab shows its guest form.
        Activity home = AppHost.launch(20000);
        HomeScreens.clickText(home, home.getString(R.string.home_tab_user));
        int[][] rows = {{R.id.item_wallet, R.string.user_info_wallet}, {R.id.item_comment_msg, R.string.user_info_message},
                {R.id.item_payment_list, R.string.user_info_payment_history}, {R.id.item_history, R.string.read_history_title},
                {R.id.item_setting, R.string.user_info_setting}, {R.id.item_feedback, R.string.user_info_feedback}};
        for (int[] row : rows) {
            ViewGroup item = home.findViewById(row[0]);
            // A positive height means the row was laid out at a real size rather than left
            // collapsed or gone.
            assertTrue(item.getHeight() > 0);
            // Each row's first child holds its label, which must equal the string paired with the
            // row's id.
            assertEquals(home.getString(row[1]), ((TextView) item.getChildAt(0)).getText().toString());
        }
        // the guest's button beside the name carries the word of what it does
        assertTrue(AppHost.screenTexts(home).contains(home.getString(R.string.user_info_login)));

        // the login screen's pictures restart their animations: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        HomeScreens.click(home, R.id.login_or_recharge);
        LoginActivity login = HomeScreens.openStarted(home, LoginActivity.class);
        // With the choreographer paused, idling 100 ms of clock lets the login screen run its
        // frames before its buttons are measured.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int id : new int[]{R.id.login_weixin, R.id.login_weibo, R.id.login_qq}) {
            TextView button = login.findViewById(id);
            // Each of the three login buttons must be laid out and carry text that is not blank
            // after trimming.
            assertTrue(button.getHeight() > 0);
            assertTrue(button.getText().toString().trim().length() > 0);
        }
    }
}
