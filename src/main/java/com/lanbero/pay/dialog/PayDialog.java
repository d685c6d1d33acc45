/*
 * Shows the order amount and up to two payment methods taken from the pay config list, lets the
 * user pick one and starts the order for it. onCreate inflates the layout, then fills item1 and
 * item2 from the first two list entries, storing each platform name as the item's tag.
 * itemClickListener tracks the choice in currentView and highlights it. On the pay button it hands
 * the chosen tag to startPay(String), which orders through PayHelper, and the close button reports
 * error 10017 through PayActionResponse and dismisses. startPay(PayOrderData) turns a created
 * order into a native WeChat or Alipay request addressed with currentAction's tag.
 */
package com.lanbero.pay.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.PayHelper;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.WxPayInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.pay.PayActionResponse;
import com.lanbero.pay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayDialog extends Dialog {
    private static final String TAG = "PayDialog";

    private TextView payBtn = null;
    private View item1 = null;
    private View item2 = null;

    private String orderId = null;
    private String moneyStr = null;

    /**
     * The selected slot, 0 for item1 and 1 for item2. It starts at 0, so item1 is the default
     * choice unless item1 is hidden and item2 is shown.
     */
    private int currentView = 0;
    private ImageView imgIcon1 = null;
    private ImageView imgIcon2 = null;
    private TextView payText1 = null;
    private TextView payText2 = null;

    private TextView moneyView = null;
    private TextView recommand1 = null;
    private TextView recommand2 = null;
    private ImageView closeDlg = null;
    /**
     * The request that opened the dialog. Its tag addresses the native requests and the close
     * errors.
     */
    private Action currentAction = null;

    public PayDialog(final Action action, final String orderId, final String moneyStr) {
        // Built on AppSDK's activity context with the dialog theme, so that context must be
        // available when the dialog is created.
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        currentAction = action;
        this.orderId = orderId;
        this.moneyStr = moneyStr;
    }

    private void initView() {
        closeDlg = findViewById(R.id.closeDlg);
        payBtn = findViewById(R.id.payBtn);

        imgIcon1 = findViewById(R.id.imgIcon1);
        imgIcon2 = findViewById(R.id.imgIcon2);

        payText1 = findViewById(R.id.payText1);
        payText2 = findViewById(R.id.payText2);

        moneyView = findViewById(R.id.moneyView);
        recommand1 = findViewById(R.id.recommand1);
        recommand2 = findViewById(R.id.recommand2);

        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);
        // Both slots start hidden; onCreate reveals only those that have a known platform.
        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);

        // Every part of a slot shares one listener, so a tap on the icon, label or recommendation
        // text selects the same slot as a tap on the row.
        item1.setOnClickListener(itemClickListener);
        item2.setOnClickListener(itemClickListener);

        payText1.setOnClickListener(itemClickListener);
        payText2.setOnClickListener(itemClickListener);

        imgIcon1.setOnClickListener(itemClickListener);
        imgIcon2.setOnClickListener(itemClickListener);

        recommand1.setOnClickListener(itemClickListener);
        recommand2.setOnClickListener(itemClickListener);
        closeDlg.setOnClickListener(itemClickListener);
        payBtn.setOnClickListener(itemClickListener);
    }

    /**
     * Money goes out in cents: a moneyStr of "6.00" becomes round(600.0) = 600.
     */
    private void startPay(final PayOrderData res) {
        Log.d(TAG, "Pay info ");
        final Map<String, Object> data = new HashMap<>();
        data.put("orderId", res.getOrderId());
        data.put("money", (int) Math.round(Double.valueOf(moneyStr)*100));
        if ("wxPay".equals(res.getPlatType())) {
            final WxPayInfo payInfo = res.getWxPayInfo();
            // With no WeChat payment info, nothing is sent to native.
            if (null == payInfo) {
                return;
            }
            data.put("app_id", payInfo.getApp_id());
            data.put("partnerId", payInfo.getPartnerId());
            data.put("prepayId", payInfo.getPrepayId());
            data.put("nonce_str", payInfo.getNonce_str());
            data.put("timestamp", payInfo.getTimestamp());
            data.put("package", payInfo.getPackageName());
            data.put("sign", payInfo.getSign());

            if (null == currentAction) {
                PayActionResponse.getInstance().replyActionToNative("native-wechat-pay-req", 0, data);
            } else {
                PayActionResponse.getInstance().replyActionToNative("native-wechat-pay-req", currentAction.getTag(), data);
            }
        } else if ("aliPay".equals(res.getPlatType())) {
            // Any other platform name falls through both branches and sends nothing.
            data.put("orderInfo", res.getAliPayInfo());
            if (null == currentAction) {
                PayActionResponse.getInstance().replyActionToNative("native-alipay-req", 0, data);
            } else {
                PayActionResponse.getInstance().replyActionToNative("native-alipay-req", currentAction.getTag(), data);
            }
        }
    }

    private void startPay(String platType) {
        PayHelper helper = new PayHelper();
        // PayHelper turns whole units into cents itself, so the amount goes in whole units.
        // moneyStr must parse as a number, or Double.valueOf throws.
        int money = (int) Math.round(Double.valueOf(moneyStr));
        // The callback enables the pay button again, which the click handler disabled when the
        // order started.
        helper.SDKOrder(platType, orderId, money, (result) -> {
            payBtn.setEnabled(true);
        });
    }

    /**
     * Tapping a slot only repaints the borders and sets currentView; payment starts only on the
     * pay button.
     */
    private final View.OnClickListener itemClickListener = view -> {
        if (R.id.item1 == view.getId() || view.getId() == R.id.imgIcon1 || view.getId() == R.id.recommand1
                || view.getId() == R.id.payText1) {
            currentView = 0;
            Drawable border = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_green);
            item1.setBackground(border);

            border = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_gray);
            item2.setBackground(border);
        } else if (R.id.item2 == view.getId() || view.getId() == R.id.imgIcon2 || view.getId() == R.id.recommand2 || view.getId() == R.id.payText2) {
            currentView = 1;
            Drawable border = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_gray);
            item1.setBackground(border);

            border = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_green);
            item2.setBackground(border);
        } else if (R.id.closeDlg == view.getId()) {
            // The cancel is reported twice, with 10017 both times: as an error on the pending
            // request, and as a native-pay-real-auth-reply error sent to native.
            PayActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10017, StrUtils.getString(10017));
            PayActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), 10017, StrUtils.getString(10017));
            dismiss();
        } else if (R.id.payBtn == view.getId()) {
            if (currentView == 0) {
                startPay((String)item1.getTag());
            } else if (currentView == 1) {
                startPay((String)item2.getTag());
            }
            // Disabled right after ordering so repeated taps do not place more orders until
            // startPay's callback enables it again.
            view.setEnabled(false);
        }
    };

    public String getOrderId() {
        return orderId;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, because initView's findViewById calls need the
        // inflated layout.
        setContentView(R.layout.pay_dialog);
        initView();
        // The amount text is shown as received, with a currency suffix.
        if(null != moneyStr && null != moneyView) {
            moneyView.setText(moneyStr + "元");
        }
        // List position decides the slot: index 0 fills item1, index 1 fills item2, and later
        // entries are ignored.
        final ArrayList<String> alInfo = AppSDK.getInstance().getPayConfig().getPayList();
        if (null != alInfo && alInfo.size() > 0) {
            String reId = "";
            String plateId = "";
            for (int i = 0; i < alInfo.size(); ++i) {
                final String platId = alInfo.get(i);
                if ("wxPay".equals(platId)) {
                    reId = "wechat_pay";
                    plateId = "wxPay";
                    if (0 == i) {
                        imgIcon1.setImageResource(R.drawable.wechat_color);
                    } else if (1 == i) {
                        imgIcon2.setImageResource(R.drawable.wechat_color);
                    }
                } else if ("aliPay".equals(platId)) {
                    reId = "ali_pay";
                    plateId = "aliPay";
                    if (0 == i) {
                        imgIcon1.setImageResource(R.drawable.aliypay_color);
                    } else if (1 == i) {
                        imgIcon2.setImageResource(R.drawable.aliypay_color);
                    }
                }
                else {
                    // An unknown platform leaves its slot hidden and untagged.
                    continue;
                }

                if (0 == i) {
                    payText1.setText(StrUtils.getResourceString(reId));
                    item1.setVisibility(View.VISIBLE);
                    item1.setTag(plateId);
                } else if (1 == i) {
                    payText2.setText(StrUtils.getResourceString(reId));
                    item2.setVisibility(View.VISIBLE);
                    item2.setTag(plateId);
                }
            }
        }
        // Example: a payList of ["other", "aliPay"] leaves item1 hidden and item2 showing Alipay,
        // so item2 becomes the default choice. When item1 is visible, currentView stays 0.
        if (item1.getVisibility() != View.VISIBLE && item2.getVisibility() == View.VISIBLE) {
            currentView = 1;
        }
    }
}
