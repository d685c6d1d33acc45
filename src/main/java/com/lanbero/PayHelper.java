/*
 * Creates a payment order on the server and hands the outcome to the native payment layer.
 * SDKOrder builds a JSON body from the stored user info, the game config and the caller's
 * arguments, and posts it through CreatePayOrderApi. It reports the raw response to the caller's
 * listener before handleResult routes it. A reply with errCode 0 goes to startPay, which turns the
 * order data into a WeChat or Alipay request action. Any other server code, or a transport
 * failure, becomes a native-create-pay-reply action plus a short toast.
 */
package com.lanbero;

import android.widget.Toast;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.beans.WxPayInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.pay.PayActionResponse;
import com.lanbero.pay.request.CreatePayOrderApi;

import java.util.HashMap;
import java.util.Map;

public class PayHelper {

    /**
     * Receives the raw result of SDKOrder: the HttpData object when the request completes, or the
     * exception text as a String when it fails.
     */
    public interface ActionListener {
        void onAction(Object response);
    }

    /**
     * money is only carried through to startPay, which scales it by 100. orderId and uniqueId are
     * left out of the body when null instead of being sent as null.
     */
    public void SDKOrder(String platType, String orderId, int money, ActionListener listener) {
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);

        Map<String, Object> params = new HashMap<>();
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        if (userInfo != null) {
            params.put("uniqueId", userInfo.uniqueId);
        }
        if (orderId != null) {
            params.put("orderId", orderId);
        }
        params.put("gameTp", "app");
        params.put("platType", platType);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        params.put("system", "android");

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new CreatePayOrderApi())
                .json(params)
                .request(new OnHttpListener<HttpData<PayOrderData>>() {

                    @Override
                    public void onSucceed(HttpData<PayOrderData> result) {
                        // The listener is told first, so it sees every response, including those
                        // that handleResult later turns into an error reply.
                        listener.onAction(result);
                        handleResult(result,money);
                    }

                    @Override
                    public void onFail(Exception e) {
                        listener.onAction(e.toString());
                        // The failure is reduced to its toString text, and handleResult recognises
                        // this case by the String type.
                        handleResult(e.toString(),money);
                    }

                });
    }


    /**
     * Dispatches on the runtime type of response. HttpData with errCode 0 goes to startPay and
     * returns early. HttpData with another code reuses that code and the server message. A String
     * uses the fixed code 10117, and any other type is dropped without a reply. Both error paths
     * reply to native and then show the message as a toast.
     */
    private void handleResult(Object response, int money) {
        String msg;
        Action action;
        if (response instanceof HttpData) {
            HttpData<?> result = (HttpData<?>) response;
            HttpData.Meta meta = result.getMeta();
            if (meta.getErrCode() == 0) {
                startPay((PayOrderData) result.getData(), money);
                return;
            } else {
                msg = meta.getMessage();
                action = new Action("native-create-pay-reply", 1);
                action.meta = new Action.ActionMeta(meta.getErrCode(), msg);
            }
        } else if (response instanceof String) {
            msg = (String) response;
            action = new Action("native-create-pay-reply", 1);
            action.meta = new Action.ActionMeta(10117, msg);
        } else {
            return;
        }

        PayActionResponse.getInstance().replyActionToNative(action);

        //创建订单出错提示
        Toast.makeText(AppSDK.getInstance().getActContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the order id and the amount in hundredths into extra, so money 12 becomes 1200, then
     * adds the provider fields and sends one request action with code 0. Only the platTypes wxPay
     * and aliPay produce a request. Any other platType, or wxPay without WxPayInfo, sends nothing
     * at all.
     */
    private void startPay(PayOrderData payData, int money) {
        Log.d("TAG", "Pay info ");
        String nativeAction;
        Map<String, Object> extra = new HashMap<>();
        extra.put("orderId", payData.getOrderId());
        extra.put("money", money * 100);
        if ("wxPay".equals(payData.getPlatType())) {
            WxPayInfo info = payData.getWxPayInfo();
            if (info == null) {
                return;
            }
            extra.put("app_id", info.getApp_id());
            extra.put("partnerId", info.getPartnerId());
            extra.put("prepayId", info.getPrepayId());
            extra.put("nonce_str", info.getNonce_str());
            extra.put("timestamp", info.getTimestamp());
            extra.put("package", info.getPackageName());
            extra.put("sign", info.getSign());
            nativeAction = "native-wechat-pay-req";
            PayActionResponse.getInstance().replyActionToNative(nativeAction, 0, extra);
        } else if ("aliPay".equals(payData.getPlatType())) {
            extra.put("orderInfo", payData.getAliPayInfo());
            nativeAction = "native-alipay-req";
            PayActionResponse.getInstance().replyActionToNative(nativeAction, 0, extra);
        }
    }
}
