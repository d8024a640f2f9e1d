package com.easy.pay.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.easy.pay.base.EasyPaymentAPI;
import com.easy.pay.base.IPaymentCallBack;

import java.util.Map;

/**
 * Alipay channel. The order string is the one the server signed; PayTask blocks, so it runs on
 * its own thread and the outcome is reported on the main thread.
 */
public final class AliPayment extends EasyPaymentAPI {

    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AliPayment(Activity activity) {
        super(activity);
    }

    @Override
    public void doPay(final IPaymentCallBack callBack) {
        // A released payment with no activity is reported like a bad order, code 3, and nothing
        // starts.
        if (TextUtils.isEmpty(mOrder) || mActivity == null) {
            if (callBack != null) {
                callBack.onFail(3, mOrder);
            }
            return;
        }
        // The task and the order are taken on the calling thread, so a later forOrder or release
        // does not change a payment already started.
        final PayTask task = new PayTask(mActivity);
        final String order = mOrder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment ends, so it must stay off the main thread.
                final Map<String, String> result = task.payV2(order, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        // 9000 = paid, 6001 = cancelled by the user; any other status is unpaid.
                        String status = result == null ? null : result.get("resultStatus");
                        // A null result gives a null status, so it is reported as code 1 with null
                        // detail.
                        if ("9000".equals(status)) {
                            callBack.onSuccess();
                        } else if ("6001".equals(status)) {
                            callBack.onFail(2, result);
                        } else {
                            callBack.onFail(1, result);
                        }
                    }
                });
            }
        }).start();
    }
}
