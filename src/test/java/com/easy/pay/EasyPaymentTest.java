/*
 * Drives both payment channels from a Robolectric activity and checks that each ends in failure
 * code 1 with no success. The first channel answers off the main thread, so the test polls the
 * main looper. For the second channel, the started intent is replayed by creating the pay entry
 * activity. tearDown destroys the shared payment singleton, so later tests start fresh.
 */
package com.easy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.easy.pay.base.IPaymentCallBack;
import com.galtavia.reader.framework.WXPaymentConfig;
import com.galtavia.reader.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasyPaymentTest {

    private static class Result implements IPaymentCallBack {
        /**
         * Boxed so that null means no answer yet, which is what the polling loop waits on.
         */
        Integer failCode;
        boolean paid;

        @Override
        public void onSuccess() {
            paid = true;
        }

        @Override
        public void onFail(int code, Object detail) {
            failCode = code;
        }
    }

    @After
    public void tearDown() {
        EasyPayment.getInstance().destroy();
    }

    @Test
    public void rechargeAnswersUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Result ali = new Result();
        EasyPayment.getInstance().createAliPayment(activity).forOrder("app_id=1&biz_content=x&sign=y").doPay(ali);
        // Alipay answers on its own thread, then on the main thread.
        for (int i = 0; i < 200 && ali.failCode == null; i++) {
            // Up to 200 rounds of 10 ms, about 2 seconds in all, each followed by running the
            // tasks posted to the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(1), ali.failCode);

        Result wx = new Result();
        EasyPayment.getInstance().createWXPayment(activity, new WXPaymentConfig())
                .forOrder("{\"appid\":\"a\",\"partnerid\":\"p\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\","
                        + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}")
                .doPay(wx);
        // The intent the payment started is handed to the pay entry activity, and creating that
        // activity delivers the result to wx.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(answer);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        assertEquals(Integer.valueOf(1), wx.failCode);
        assertEquals(false, ali.paid || wx.paid);
    }
}
