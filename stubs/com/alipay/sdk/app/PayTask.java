/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing service that can't be had here.
 * It answers every payment unpaid (resultStatus 4000); only a test's own call to setPaidForTest
 * makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid = false;

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once; Alipay's payV2 blocks until its payment screen closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4001");
            result.put("memo", "order parameters missing");
        } else if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "paid");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "unpaid");
        }
        result.put("result", "");
        return result;
    }
}
