/*
 * Handles Alipay actions from two sides: the game-side alipay_code_change, answered through
 * AliHepler and replyAction, and native actions for the support check and payment. registerAction
 * binds all three action names to the shared instance in ActionCenter, so it has to run before any
 * of them can arrive. A payment request runs PayTask.payV2 on a new thread. The returned
 * resultStatus becomes either a success reply plus a native-pay-finish notice, or an error reply
 * carrying an SDK error code.
 */
package com.lanbero.alipay;

import com.alipay.sdk.app.PayTask;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.Map;

public class AliPayActionResponse extends ActionResponse {

    private static final String TAG = "AliPayActionResponse";

    private static final String PAY_STATUS_OK = "9000"; //成功。支付处理成功。支付处理成功。支付处理成功。
    private static final String PAY_STATUS_ORDER_FAILED = "4000"; //订单支付失败。
    private static final String PAY_STATUS_REPEAT_REQUEST = "5000"; //重复请求。
    private static final String PAY_STATUS_CANCEL = "6001"; //用户中途取消 。用户点击取消或者直接返回导致取消支付。
    private static final String PAY_STATUS_NET_ERROR = "6002"; //网络连接出错。
    private static final String PAY_STATUS_UNKNOWN_1 = "6004"; //支付处理中。支付的最终结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态。
    /**
     * 6006 and 8000 are handled in handleAliPay exactly like 6004 and get the same error code.
     */
    private static final String PAY_STATUS_UNKNOWN_2 = "6006";
    private static final String PAY_STATUS_UNKNOWN_3 = "8000";

    public AliPayActionResponse() throws ActionResponse.SingletonException {}

    /**
     * Fetches the shared instance through ActionResponse.getInstance. Any exception there is
     * ignored, and callers then receive null.
     */
    public static AliPayActionResponse getInstance() {
        AliPayActionResponse instance = null;
        try {
            instance = ActionResponse.getInstance(AliPayActionResponse.class);
        } catch (Exception ignored) {

        }
        return instance;
    }

    @Override
    public void onAction(Action action) {
        // Only alipay_code_change is handled here; other names are ignored. The reply is sent once
        // AliHepler calls back with the same Action, which by then carries either the server data
        // or an error meta.
        switch (action.action) {
            case "alipay_code_change":
                AliHepler alipayHelper = new AliHepler();
                alipayHelper.openAuthScheme(action, new ActionCallback() {
                    @Override
                    public void onActionCallback(Action action) {
                        replyAction(action);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        // The support request is answered at once with a success on native-alipay-support-reply,
        // without further work.
        switch (action.action) {
            case "native-alipay-support-req":
                replyActionNativeSuccess("native-alipay-support-reply", 0);
                break;
            case "native-alipay-req":
                handleAliPay(action);
                break;
        }

    }

    /**
     * A request with no extra map is dropped without any reply. Otherwise orderInfo is read with
     * an empty-string default and passed unchanged to the payment task.
     */
    private void handleAliPay(final Action act) {
        if (act.extra == null) {
            return;
        }
        try {
            final String orderInfo = SafeMap.transformTo(act.extra, "orderInfo", "");
            if (orderInfo == null) {
                replyActionErrorToNative("native-alipay-reply", act.getTag(),
                        10073, StrUtils.getString(10073));
                return;
            }

            // 在子线程中发起支付
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(AppSDK.getInstance().getActContext());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i(TAG, result.toString());
                    PayResult resultInfo = new PayResult(result);
                    Log.i(TAG, "resultInfo: " + resultInfo.getResult());
                    // Only resultStatus decides which reply is sent.
                    String resultStatus = resultInfo.getResultStatus();
                    String resultMsg = resultInfo.getMemo();
                    Log.d(TAG, "resultStatus = " + resultStatus);
                    // Success sends two messages: the Alipay reply for this request's tag, then
                    // native-pay-finish with null extra.
                    if (PAY_STATUS_OK.equals(resultStatus)) {
                        //支付成功
                        replyActionNativeSuccess("native-alipay-reply", act.getTag());
                        replyActionNativeSuccess("native-pay-finish", act.getTag(), null);
                    } else {
                        // Each recognised failure status maps to its own code from 10074 to 10078,
                        // and the three in-progress statuses share 10078. For example, status 6001
                        // yields 10074. Any other status falls through to 10079, with the raw
                        // status appended to the message.
                        if (PAY_STATUS_CANCEL.equals(resultStatus)) {
                            replyActionErrorToNative("native-alipay-reply", act.getTag(),
                                    10074, StrUtils.getString(10074));
                        } else if (PAY_STATUS_NET_ERROR.equals(resultStatus)) {
                            replyActionErrorToNative("native-alipay-reply", act.getTag(),
                                    10075, StrUtils.getString(10075));
                        } else if (PAY_STATUS_ORDER_FAILED.equals(resultStatus)) {
                            replyActionErrorToNative("native-alipay-reply", act.getTag(),
                                    10076, StrUtils.getString(10076));
                        } else if (PAY_STATUS_REPEAT_REQUEST.equals(resultStatus)) {
                            replyActionErrorToNative("native-alipay-reply", act.getTag(),
                                    10077, StrUtils.getString(10077));
                        } else if (PAY_STATUS_UNKNOWN_1.equals(resultStatus) ||
                                PAY_STATUS_UNKNOWN_2.equals(resultStatus) ||
                                PAY_STATUS_UNKNOWN_3.equals(resultStatus)) {
                            replyActionErrorToNative("native-alipay-reply", act.getTag(),
                                    10078, StrUtils.getString(10078));
                        } else {
                            replyActionErrorToNative("native-alipay-reply", act.getTag(),
                                    10079,
                                    StrUtils.getString(10079) + "| 支付宝错误代码" + resultStatus);
                        }
                    }
                }
            };

            // A fresh thread is started for each payment request, and nothing keeps or joins it.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e){
            replyActionErrorToNative("native-alipay-reply", act.getTag(),
                    10080, StrUtils.getString(10080));
        }

    }

    /**
     * Registers the three action names handled above against the shared instance from getInstance,
     * not against this.
     */
    @Override
    public void registerAction() {
        AliPayActionResponse r = getInstance();
        ActionCenter.getInstance().addAction("native-alipay-support-req", r);
        ActionCenter.getInstance().addAction("native-alipay-req", r);


        ActionCenter.getInstance().addAction("alipay_code_change", r);
    }
}
