package com.galtavia.reader.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.easy.common.SocialConfig;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.SocialConfigFactory;
import com.galtavia.reader.framework.database.manager.AccountDBManager;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.manager.QiyuManager;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.wxapi.WXEntryActivity;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Sign-in from the login screen: the channel's answer (QQ, WeChat, Weibo) goes to the server login
 * and the account is kept; a cancel or a refused login keeps none.
 * The screen's picture animations restart themselves when they end, so the choreographer is
 * paused (no frame runs until the clock moves on) and the looper runs a frame at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class LoginActivityTest {

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        // The pause must be in place before any activity is built, or the animations' frames would
        // run on every idle.
        ShadowChoreographer.setPaused(true);
        mServer = ContentServer.start(0);
        // This is set before the network init, which reads it.
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        NetServiceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        SignedInUser.openSession();
    }

    @After
    public void tearDown() {
        // userAnswer is static, so a cancel set in one test would otherwise carry into the next.
        Tencent.userAnswer = Tencent.ANSWER_OK;
        mServer.stop();
        // Later tests must not reach this stopped server through the property.
        System.clearProperty(HttpClientFactory.SERVER_PROPERTY);
    }

    @Test
    public void qqSignInKeepsTheAccountAndFinishes() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        // The channel and server answers arrive on other threads, so frames are run until the
        // screen finishes.
        awaitFrames(login::isFinishing);

        Account account = AccountController.getCurrentAccount();
        assertEquals(Account.Type.QQ.getType(), account.getAccountType());
        assertFalse(AccountController.isAnonymous());
        // The account is also kept in the database as the current login.
        assertEquals(account.getUserId(), AccountDBManager.INSTANCE.getCurrentLoginAccount().getUserId());
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // the push service knows the user by id
        assertEquals(account.getUserId(), login.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE)
                .getString("alias_galtavia_user", null));
    }

    @Test
    public void weixinSignInGoesThroughTheEntryScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_weixin).performClick();
        // WeChat answers by starting the app's entry screen
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Creating the entry screen is enough to pass the answer on to the login.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        awaitFrames(login::isFinishing);

        assertEquals(Account.Type.WECHAT.getType(), AccountController.getCurrentAccount().getAccountType());
    }

    @Test
    public void weiboSignInKeepsTheAccountAndTellsCustomerService() throws Exception {
        // as the client init job does at start
        QiyuManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_weibo).performClick();
        awaitFrames(login::isFinishing);

        Account account = AccountController.getCurrentAccount();
        assertEquals(Account.Type.SINA.getType(), account.getAccountType());
        assertEquals(account.getUserId(), AccountDBManager.INSTANCE.getCurrentLoginAccount().getUserId());
        // customer service knows the user and its sign-in channel
        assertEquals(account.getUserId(), Unicorn.userInfo().userId);
        assertTrue(Unicorn.userInfo().data.contains("\"value\":\"新浪微博\""));
    }

    @Test
    public void signInChannelsTakeTheServersSettings() throws Exception {
        // the client init job the app schedules at its start keeps the settings of the init data
        AppHost.runJobs(10000);
        SocialConfig weibo = SocialConfigFactory.createWeiBoConfig();
        assertEquals("https://www.bookapp.example/oauth/weibo", weibo.redirectUrl);
        assertEquals("all", weibo.scope);
        assertEquals("galtavia_login", SocialConfigFactory.createWeiXinConfig().state);
        assertEquals("get_user_info", SocialConfigFactory.createQQConfig().scope);
    }

    @Test
    public void cancelledOrRefusedSignInStaysOnTheScreen() throws Exception {
        // The cancel comes first, on the same screen, so the refused login below can be checked
        // after it.
        Tencent.userAnswer = Tencent.ANSWER_CANCEL;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        awaitFrames(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.login_cancel), ShadowToast.getTextOfLatestToast());

        // QQ answers, the server refuses the login
        Tencent.userAnswer = Tencent.ANSWER_OK;
        // The server is new in each test, so the refusal needs no reset.
        mServer.refuseLogins(true);
        login.findViewById(R.id.login_qq).performClick();
        // The wait is for the fail toast itself, because the cancel toast is still the latest
        // until it appears.
        awaitFrames(() -> login.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        // No account is kept after either failure.
        assertTrue(AccountController.isAnonymous());
    }

    /** Runs the main looper a frame at a time (frames only come when the clock moves on). */
    private static void awaitFrames(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 frames: 500 × 16 ms = 8 s of looper clock. Each real 10 ms
        // sleep lets the background threads answer.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        // This assert fails when the condition never held within the 500 frames.
        assertTrue("no answer", condition.getAsBoolean());
    }
}
