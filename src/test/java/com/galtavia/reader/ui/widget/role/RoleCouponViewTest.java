package com.galtavia.reader.ui.widget.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galtavia.reader.PaySession;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.model.transformation.payment.RoleCouponItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

/**
 * Role coupons are bought from the balance the server keeps: a balance that doesn't cover the
 * item is refused there, whatever the app last knew of it, and nothing changes; one it covers is
 * bought.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleCouponViewTest {

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = PaySession.start("coupon-buyer");
    }

    @After
    public void tearDown() {
        PaySession.stop(mServer);
    }

    @Test
    public void couponBeyondTheBalanceIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What client init keeps from /prop/items.json; the new user's balance on the server is 30.
        BaseSettings.setRoleCouponData(context,
                "{\"items\":[{\"title\":\"1 role coupon\",\"price\":100,\"number\":1}]}");
        // The app believes it has 100, enough for the item, but the server's balance of 30 is what
        // decides.
        AccountController.updateBalance(100);
        RoleCouponView view = new RoleCouponView(context);
        final Boolean[] result = new Boolean[1];
        view.addOnRoleClickListener(new RoleCouponView.OnRoleClickListener() {
            @Override
            public void onItemClick(RoleCouponItem item) {
            }

            @Override
            public void onComplete(boolean isSuccess, RoleCouponItem item) {
                result[0] = isSuccess;
            }
        });
        view.getChildAt(0).performClick();
        await(result);
        assertFalse(result[0]);
        // Refused: the local balance stays 100 and no coupon is added.
        assertEquals(100, AccountController.getBalance());
        assertEquals(0, AccountController.getRoleCoupon());

        // Once the server's balance covers it, the coupon is bought and paid from the balance.
        mServer.recharge(PaySession.QQ, "coupon-buyer", 70);
        result[0] = null;
        view.getChildAt(0).performClick();
        await(result);
        assertTrue(result[0]);
        assertEquals(0, AccountController.getBalance());
        assertEquals(1, AccountController.getRoleCoupon());
    }

    /**
     * Waits up to 500 rounds of 10 ms, about 5 s, without failing. A timeout leaves null, which
     * then fails in the assertion when it is unboxed.
     */
    private static void await(Boolean[] result) throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
