// Stand-in for Alipay's pay SDK (a billing service that is not rebuilt): every pay is answered unpaid (resultStatus
// 6001, cancelled by the user) unless a test's own call to setPaidForTest says otherwise. The orders it was given
// are kept for tests to see.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PayTask {
    /** The order strings that reached the stand-in, in order. */
    public static final List<String> ORDERS = new CopyOnWriteArrayList<>();
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Test use only: whether the pays answered from now on are paid. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /**
     * orderInfo is recorded but never parsed or checked here, and showLoading is ignored; the
     * answer comes back at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        ORDERS.add(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "cancelled");
        return result;
    }
}
