/*
 * Runs the wallet against a ContentServer started before each test, with the app's HTTP client
 * pointed at it and a user signed in with login type 6. One test seeds a recharge and a purchase
 * on the server, then checks the balance and the purchase record shown. The other goes from the
 * app's start to the wallet and pays a recharge through a WeChat API switched to answer paid. It
 * reports the order to the server, passes the answer to WXPayEntryActivity, and waits for the new
 * balance.
 */
package com.galtavia.reader.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.pay.EasyPayment;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.widget.recharge.RechargePopWindow;
import com.galtavia.reader.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

/**
 * The wallet: the balance the server keeps, and the way to the purchase records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class WalletActivityTest {

    /**
     * The login type passed to signIn and to every server call about this user, always together
     * with "qq-openid".
     */
    private static final int QQ = 6;

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.start(0);
        // Set before NetServiceManager.init runs on the next line, so the network services see
        // this server's base URL.
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        NetServiceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        AccountController.loginAccount(SignedInUser.signIn(QQ, "qq-openid", "qq-token"));
    }

    @After
    public void tearDown() throws Exception {
        // Switches the WeChat API back to unpaid answers after the second test turned them on, so
        // the setting does not carry into later tests.
        WXAPIFactory.setPaidForTest(false);
        EasyPayment.getInstance().destroy();
        HomeScreens.forgetReceivers();
        mServer.stop();
    }

    @Test
    public void balanceComesFromTheServerAndRecordsOpen() throws Exception {
        // a new user has 30 on the server: with 1234 recharged and 20 spent, 1244 in cents
        mServer.recharge(QQ, "qq-openid", 1234);
        mServer.buy(QQ, "qq-openid", "b1002", "b1002c03", 20);
        // The wallet is built directly from this intent, with extra_in_trade set to true, rather
        // than started from another screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)
                .putExtra("extra_in_trade", true);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        TextView balance = wallet.findViewById(R.id.balance);
        // 1244 cents shows as 12.44; contains allows other text around the number.
        SignedInUser.await(() -> balance.getText().toString().contains("12.44"));

        wallet.findViewById(R.id.item_consume).performClick();
        ConsumeListActivity consume = HomeScreens.openStarted(wallet, ConsumeListActivity.class);
        // The 20 cents spent shows on the record as 0.2, the same division by 100.
        SignedInUser.await(() -> AppHost.screenTexts(consume).contains("Amount: 0.2 pts"));
    }

    /** From the app's start: a recharge paid through WeChat and reported shows in the open wallet. */
    @Test
    public void paidRechargeShowsInTheOpenWallet() throws Exception {
        Activity home = AppHost.launch(20000);
        HomeScreens.clickText(home, home.getString(R.string.home_tab_user));
        HomeScreens.click(home, R.id.item_wallet);
        WalletActivity wallet = HomeScreens.openStarted(home, WalletActivity.class);
        TextView balance = wallet.findViewById(R.id.balance);
        // 0.3 is the new user's 30 cents on the server.
        SignedInUser.await(() -> balance.getText().toString().contains("0.3"));

        WXAPIFactory.setPaidForTest(true);
        HomeScreens.click(wallet, R.id.to_recharge);
        // HomeScreens.field fetches the popup that the to_recharge click opened, by the wallet's
        // field name mRechargePopWindow.
        RechargePopWindow pop = HomeScreens.field(wallet, "mRechargePopWindow");
        pop.getContentView().findViewById(R.id.wechat).performClick();
        BaseQuickAdapter items = (BaseQuickAdapter) ((RecyclerView) pop.getContentView().findViewById(R.id.orders)).getAdapter();
        // Calls the order list's item listener directly for position 0, the first item, with no
        // view.
        items.getOnItemClickListener().onItemClick(items, null, 0);
        // WeChat answers paid; the billing service reports the order before the app hears of it
        SignedInUser.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The answer's extras hold a PayResp. Its prepayId names the order that the server is told
        // is paid before WXPayEntryActivity receives the same intent.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mServer.payRecharge(new PayResp(answer.getExtras()).prepayId);
        // Only create is run on the entry activity, not the full setup.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();

        // 30 and the 600 of the first item
        SignedInUser.await(() -> balance.getText().toString().contains("6.3"));
    }
}
