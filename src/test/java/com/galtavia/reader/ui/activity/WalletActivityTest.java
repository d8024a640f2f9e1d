package com.galtavia.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.ui.GaltaviaApplication;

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

    private static final int QQ = 6;

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.start(0);
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        NetServiceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        AccountController.loginAccount(SignedInUser.signIn(QQ, "qq-openid", "qq-token"));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void balanceComesFromTheServerAndRecordsOpen() throws Exception {
        // a new user has 30 on the server: with 1234 recharged, 1264 in cents
        mServer.recharge(QQ, "qq-openid", 1234);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)
                .putExtra("extra_in_trade", true);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        TextView balance = wallet.findViewById(R.id.balance);
        SignedInUser.await(() -> balance.getText().toString().contains("12.64"));
        assertTrue(AppHost.screenTexts(wallet).contains(wallet.getString(R.string.user_info_recharge)));

        wallet.findViewById(R.id.item_consume).performClick();
        assertEquals(ConsumeListActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
