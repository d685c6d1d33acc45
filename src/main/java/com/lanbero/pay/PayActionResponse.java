/*
 * Handles payment requests routed through ActionCenter and relays native payment results back to
 * the request that started them. A "show-pay-dialog" request checks for a stored UserInfo and a
 * valid order, then opens a PayDialog, while "wx-pay" and "ali-pay" place an order through
 * PayHelper directly. currentAction holds the one pending request: a new request made while it is
 * set is refused with 10083, and the native reply cases copy its name and tag onto the reply
 * before clearing it. payDialog is the open dialog, dismissed when native results arrive.
 */
package com.lanbero.pay;

import android.text.TextUtils;

import com.lanbero.PayHelper;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.pay.dialog.PayDialog;

import java.util.Map;

public class PayActionResponse extends ActionResponse {
    private static final String TAG = "PayActionResponse";
    /**
     * The single pending request. It is volatile, so a value written on one thread is seen by
     * handlers running on another.
     */
    private volatile Action currentAction = null;
    private PayDialog payDialog = null;

    /**
     * Returns the shared instance created through the base class, or null if that lookup throws.
     */
    public static PayActionResponse getInstance() {
        PayActionResponse payActionResponse = null;
        try {
            payActionResponse = getInstance(PayActionResponse.class);
        } catch (final Exception ignored) {
        }
        return payActionResponse;
    }

    private void onOrderCreated(final Action action) {
        // The dialog gets this copy, which shares the same extra map, action name and tag.
        final Action action1 = new Action();
        action1.extra = action.extra;
        action1.tag = action.tag;
        action1.action = action.action;
        final Map<String, Object> loginAction = action.extra;

        final String orderId = SafeMap.transformTo(loginAction, "orderId", null);
        final int money = ((Number) SafeMap.transformTo(loginAction, "money", Integer.valueOf(0))).intValue();
        // Money defaults to 0 when absent, so a missing or zero amount and an empty order id all
        // fail with 10116 and free the pending slot.
        if (TextUtils.isEmpty(orderId) || money == 0) {
            replyActionError("show-pay-dialog", action.getTag(), 10116, StrUtils.getString(10116));
            currentAction = null;
        } else {
            payDialog = new PayDialog(action1, orderId, Utils.getFormatAmount(money));
            payDialog.show();
        }
    }

    private void payForAWeChat(final Action action) {
        startPayUnionWithType(action, "wxPay");
    }

    private void payForAli(final Action action) {
        startPayUnionWithType(action, "aliPay");
    }

    /**
     * Reports error 10092 under the pending request's name and tag.
     */
    private void replyActionError() {
        String orgAction = "";
        int sessionId = 0;
        if (null != currentAction) {
            orgAction = currentAction.action;
            sessionId = currentAction.getTag();
        } else {
            orgAction = currentAction.action;
        }
        replyActionError(orgAction, sessionId, 10092, StrUtils.getString(10092));
    }

    private void showPayDialog(final Action action) {
        final Map<String, Object> loginAction = action.extra;
        final UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        // Without a stored user the dialog is not shown. The error is 10048, and the pending slot
        // is cleared so a later request can proceed.
        if (null == userInfo) {
            replyActionError("show-pay-dialog", action.getTag(), 10048, StrUtils.getString(10048));
            currentAction = null;
        } else {
            onOrderCreated(action);
        }
    }

    private void startPayUnionWithType(final Action orgAction, final String platType) {
        if (currentAction != null) {
            replyActionError(orgAction.action, orgAction.getTag(), 10083, StrUtils.getString(10083));
            return;
        }

        final String orderId = SafeMap.transformTo(orgAction.extra, "orderId", null);
        // Missing money defaults to -1 so it fails the check below, while an amount of 0 passes
        // here.
        final int money = ((Number) SafeMap.transformTo(orgAction.extra, "money", Integer.valueOf(-1))).intValue();

        if (TextUtils.isEmpty(orderId) || money < 0) {
            replyActionError(orgAction.action, orgAction.getTag(), 10116, StrUtils.getString(10116));
        } else {
            // Set before ordering. The order callback does nothing, so the slot stays taken until
            // a native reply case clears it.
            currentAction = orgAction;
            new PayHelper().SDKOrder(platType, orderId, money, r -> {

            });
        }
    }

    public PayActionResponse() throws SingletonException {
    }

    @Override
    public void onAction(final Action action) {
        final String actionName = action.action;

        switch (actionName) {
            case "show-pay-dialog":
                // Only one payment may be pending. A second request gets 10083 and leaves the
                // first untouched.
                if (null != currentAction) {
                    replyActionError("show-pay-dialog", action.getTag(), 10083, StrUtils.getString(10083));
                } else {
                    // Stored before showPayDialog so that its failure branches can clear it.
                    currentAction = action;
                    showPayDialog(action);
                }
                break;
            case "wx-pay":
                payForAWeChat(action);
                break;
            case "ali-pay":
                payForAli(action);
                break;
        }
    }

    @Override
    public void onNativeAction(final Action action) {
        final String actionName = action.action;
        switch (actionName) {
            case "native-alipay-reply":
            case "native-wechat-pay-reply":
                // The native reply carries its own name, so it is renamed to the pending request's
                // name and tag for the caller to match it. With no pending request nothing is
                // replied, but the state is still reset.
                if (null != currentAction) {
                    action.action = currentAction.action;
                    action.tag = currentAction.getTag();
                    replyAction(action);
                }
                currentAction = null;
                if (null != payDialog) {
                    payDialog.dismiss();
                    payDialog = null;
                }
                break;
            case "native-create-pay-reply":
                if (null != currentAction) {
                    action.action = currentAction.action;
                    action.tag = currentAction.getTag();
                    replyAction(action);
                }

                // Here the dialog is dismissed but its reference is kept, unlike the branch above.
                if (null != payDialog) {
                    payDialog.dismiss();
                }
                currentAction = null;
                break;
            // Only closes the dialog; the pending request stays set.
            case "native-pay-finish":
                if (null != payDialog) {
                    payDialog.dismiss();
                }
                break;
            case "native-pay-real-auth-reply":
                if (null != currentAction) {
                    action.action = currentAction.action;
                    action.tag = currentAction.getTag();
                } else {
                    action.action = "show-pay-dialog";
                    action.tag = 0;
                }
                replyAction(action);
                currentAction = null;
                break;
        }
    }

    @Override
    public void registerAction() {
        // Registers the shared instance rather than this object, so all eight names reach the one
        // holder of currentAction and payDialog.
        final ActionResponse payActionResponse = PayActionResponse.getInstance();
        ActionCenter.getInstance().addAction("wx-pay", payActionResponse);
        ActionCenter.getInstance().addAction("ali-pay", payActionResponse);
        ActionCenter.getInstance().addAction("show-pay-dialog", payActionResponse);
        ActionCenter.getInstance().addAction("native-wechat-pay-reply", payActionResponse);
        ActionCenter.getInstance().addAction("native-pay-finish", payActionResponse);
        ActionCenter.getInstance().addAction("native-alipay-reply", payActionResponse);
        ActionCenter.getInstance().addAction("native-pay-real-auth-reply", payActionResponse);
        ActionCenter.getInstance().addAction("native-create-pay-reply", payActionResponse);
    }
}
