/*
 * Tracks which pay types are enabled and in what order. addSupport flags each type. payList comes
 * from the server, with aliPay and wxPay appended. getPayList returns the listed types whose flag
 * is true, in list order.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.PayConfigData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.request.api.PayConfigApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;


public class PayConfig {
    public static final String PAY_TYPE_ALIPAY = "aliPay";
    public static final String PAY_TYPE_IOS = "iosInApp";
    public static final String PAY_TYPE_WECHAT = "wxPay";
    public static final String PAY_TYPE_YYB = "yybPay";
    private static final String TAG = "PayConfig";
    /**
     * Filled only through addSupport; while it is empty, getPayList returns null.
     */
    private final HashMap<String, Boolean> isSupport = new HashMap<>();
    private List<String> payList = new ArrayList<>();

    public void addSupport(String payType, boolean supported) {
        this.isSupport.put(payType, Boolean.valueOf(supported));
    }

    /**
     * Adds aliPay and wxPay to payList only when they are missing, so the list does not grow
     * across calls. The returned list repeats an entry only if payList does.
     */
    public ArrayList<String> getPayList() {
        if (!this.payList.contains(PAY_TYPE_ALIPAY)) {
            this.payList.add(PAY_TYPE_ALIPAY);
        }
        if (!this.payList.contains(PAY_TYPE_WECHAT)) {
            this.payList.add(PAY_TYPE_WECHAT);
        }
        if (this.isSupport.size() <= 0) {
            return null;
        }
        List<String> list = this.payList;
        if (list == null || list.size() <= 0) {
            return null;
        }
        // Example: payList [yybPay] with flags {wxPay: true, yybPay: false} makes payList [yybPay,
        // aliPay, wxPay] and returns [wxPay].
        ArrayList<String> arrayList = new ArrayList<>();
        for (String payType : this.payList) {
            Boolean bool = this.isSupport.get(payType);
            if (bool != null && bool.booleanValue()) {
                arrayList.add(payType);
            }
        }
        return arrayList;
    }

    /**
     * Uses the request's default server, since no server is chosen here.
     */
    public void requestPayConfig() {
        ((GetRequest) EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new PayConfigApi())).request(new OnHttpListener<PayConfigData>() {
            public void onDead() {
                OnHttpListener.super.onDead();
            }

            public void onEnd(Call call) {
                OnHttpListener.super.onEnd(call);
            }

            // Appends both types without checking, so each failed request adds another pair.
            public void onFail(Exception e) {
                PayConfig.this.payList.add("aliPay");
                PayConfig.this.payList.add("wxPay");
            }

            public void onStart(Call call) {
                OnHttpListener.super.onStart(call);
            }

            public void onSucceed(PayConfigData payConfigData) {
                if (payConfigData != null && payConfigData.getData() != null && payConfigData.getData().size() > 0) {
                    // Takes the reply's list object itself and appends to it. A reply of [aliPay]
                    // becomes [aliPay, aliPay, wxPay], so getPayList lists aliPay twice when it is
                    // enabled. A null or empty reply keeps the old list.
                    PayConfig.this.payList = payConfigData.getData();
                    Log.d(PayConfig.TAG, "requestPayConfig");
                    PayConfig.this.payList.add("aliPay");
                    PayConfig.this.payList.add("wxPay");
                    Log.d(PayConfig.this.payList);
                }
            }
        });
    }
}
