/*
 * Drives one recharge through RechargeView inflated from popupwindow_recharge with one saved
 * recharge item: the first row's click listener is called directly and the listener's result is
 * awaited. result[0] takes a Boolean from onChargeComplete or the text "order failed" from
 * onOrderFailed, so whichever comes first ends the wait and an order failure shows up as a
 * mismatch in the equality check. A RechargeEvent posted on the transaction bus would be caught by
 * onEvent; the test expects none.
 */
package com.galtavia.reader.ui.widget.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.pay.EasyPayment;
import com.galtavia.reader.PaySession;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.RechargeEvent;
import com.galtavia.reader.model.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.model.transformation.payment.RechargeItem;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/**
 * A recharge from the recharge sheet: the server makes the order, the billing stand-in answers
 * unpaid, so the sheet reports a failure and no recharge event goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeViewTest {

    private ContentServer mServer;
    /**
     * Written only by onEvent, so it stays null unless a RechargeEvent is posted on the
     * transaction bus while this instance is registered.
     */
    private RechargeEvent mEvent;

    @Before
    public void setUp() throws Exception {
        mServer = PaySession.start("reader-recharge");
        // Registering this instance is what routes RechargeEvents to onEvent; tearDown unregisters
        // it so the bus does not keep calling a finished test.
        EventBusUtil.getTransactionBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusUtil.getTransactionBus().unregister(this);
        // EasyPayment.getInstance returns a shared instance; destroying it here keeps one test's
        // payment state out of the next.
        EasyPayment.getInstance().destroy();
        PaySession.stop(mServer);
    }

    @Subscribe
    public void onEvent(RechargeEvent event) {
        mEvent = event;
    }

    @Test
    public void rechargeAnswersUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The sheet's items come from this saved JSON, which is written before the layout is
        // inflated: one item with id 1, money 600 and no gift infos.
        BaseSettings.setRechargeData(activity, "{\"items\":[{\"id\":1,\"title\":\"600 coins\",\"money\":600,\"originalMoney\":600,\"giftInfos\":[]}]}");
        RechargeView view = (RechargeView) LayoutInflater.from(activity).inflate(R.layout.popupwindow_recharge, null);
        Object[] result = new Object[1];
        view.addOnRechargeListener(new RechargeView.OnRechargeListener() {
            @Override
            public void onChargeComplete(boolean isSucceed, int payType, int errorCode, RechargeItem item,
                                         RechargeGiftInfo giftInfo, RechargeGiftInfo couponGiftInfo) {
                result[0] = isSucceed;
            }

            @Override
            public void onChargeTypeChange(int payType) {
            }

            @Override
            public void onChargeItemClick(RechargeItem chargeItem) {
            }

            @Override
            public void onOrderFailed(int payType) {
                result[0] = "order failed";
            }
        });

        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) view.findViewById(R.id.orders)).getAdapter();
        // Calls the adapter's own item-click listener for position 0, the single item, as a tap on
        // that row would; the sheet itself is passed where the row view would go.
        adapter.getOnItemClickListener().onItemClick(adapter, view, 0);
        PaySession.await(() -> result[0] != null);

        // The payment completed as not succeeded, rather than the order failing, and no recharge
        // event was sent.
        assertEquals(Boolean.FALSE, result[0]);
        assertEquals(null, mEvent);
    }
}
