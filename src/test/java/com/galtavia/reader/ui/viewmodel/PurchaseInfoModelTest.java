package com.galtavia.reader.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.PaySession;
import com.galtavia.reader.framework.database.manager.PurchaseDBManager;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.service.BookRelativeInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * Buying a paid chapter from the pay view's model: the server decides from the balance it keeps;
 * only a bought chapter is unlocked, and the balance goes down by its price. The auto-buy switch
 * is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseInfoModelTest {

    private ContentServer mServer;
    private final List<Intent> mResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The same name is passed to buy and recharge below, so they change this session's user.
        mServer = PaySession.start("reader-pay");
        // Keeps every purchase result in the order broadcast; the test reads them by index, the
        // refused buy first, then the accepted one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mResults.add(intent);
            }
        }, new IntentFilter("action.purchase.event"));
    }

    @After
    public void tearDown() {
        PaySession.stop(mServer);
    }

    @Test
    public void paidChapterUnlocksOnlyWhenTheBalanceCoversIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String userId = AccountController.getUserId();
        // The data set gives a new user 30; chapter 3 bought elsewhere leaves 10, under the 20 of chapter 4.
        mServer.buy(PaySession.QQ, "reader-pay", "b1002", "b1002c03", 20);
        PurchaseInfoModel model = new PurchaseInfoModel(app).setBookId("b1002").setChapterId("b1002c04")
                .setPrice(20).setBalance(10);
        View view = new View(app);

        // Too little balance: the pay view asks for a recharge, nothing is bought.
        model.onClickBuyOrCharge(view);
        assertTrue(model.getClickToCharge().get());
        // No started service means no purchase request was sent.
        assertEquals(null, shadowOf(app).getNextStartedService());

        // The server refuses what its balance doesn't cover, even if the app thinks it is enough.
        model.resetChargeClick();
        model.setBalance(20);
        buy(model, view);
        // Defaults to true, so a missing extra fails the check instead of passing it.
        assertFalse(mResults.get(0).getBooleanExtra("extra.data.purchase.result", true));
        assertFalse(PurchaseDBManager.INSTANCE.getPurchasedChapterList(userId, "b1002").contains("b1002c04"));

        // After a recharge at the server the same purchase goes through.
        mServer.recharge(PaySession.QQ, "reader-pay", 100);
        buy(model, view);
        // Defaults to false, so a missing extra fails the check.
        assertTrue(mResults.get(1).getBooleanExtra("extra.data.purchase.result", false));
        assertTrue(PurchaseDBManager.INSTANCE.getPurchasedChapterList(userId, "b1002").contains("b1002c04"));
        // 10 left after chapter 3, plus the 100 recharge, minus 20 for chapter 4, gives 90.
        assertEquals(90, AccountController.getTotalBalance());
    }

    @Test
    public void autoBuySwitchIsKeptByTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null until the broadcast arrives; the default of true for the extra means a missing
        // value fails the check below.
        Boolean[] switched = new Boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switched[0] = intent.getBooleanExtra("extra.data.param", true);
            }
        }, new IntentFilter("action.switch.auto.buy.chapter"));

        BookRelativeInfoService.startActionSwitchAutoBuy(app, false);
        Robolectric.buildService(BookRelativeInfoService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        PaySession.await(() -> switched[0] != null);
        assertFalse(switched[0]);

        Boolean[] autoPurchase = new Boolean[1];
        // Reads the switch back from the server, not from the app, so the check shows it was
        // stored there.
        new GaltaviaGetRequest<Boolean>().getUserInfo()
                .converter((ResponseEntity entity) -> entity.getData().getAsJsonObject().get("autoPurchase").getAsBoolean())
                .callBack(new BaseCallBack<Boolean>() {
                    @Override
                    public void onSucceed(Boolean data) {
                        autoPurchase[0] = data;
                    }

                    @Override
                    public void onError(ResponseError error) {
                    }
                });
        PaySession.await(() -> autoPurchase[0] != null);
        assertFalse(autoPurchase[0]);
    }

    /** Clicks buy and runs the BookRelativeInfoService it starts until the purchase result is broadcast. */
    private void buy(PurchaseInfoModel model, View view) throws Exception {
        // Counted before the click so the wait ends on this purchase's broadcast, not on an
        // earlier one.
        int before = mResults.size();
        model.onClickBuyOrCharge(view);
        // The model only starts the service; its intent is picked up here and run by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action.purchase.chapter", intent.getAction());
        Robolectric.buildService(BookRelativeInfoService.class, intent).create().startCommand(0, 1);
        PaySession.await(() -> mResults.size() > before);
    }
}
