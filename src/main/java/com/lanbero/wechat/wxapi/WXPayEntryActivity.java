/*
 * Receives WeChat payment results and reports them to the native layer through the
 * WechatActionResponse singleton. onCreate creates an IWXAPI only when the configured app id is
 * non-null and passes the launching intent to handleIntent, which calls onResp; onNewIntent
 * repeats this for later intents. onResp reacts only to pay responses, sending a success or error
 * reply under native-wechat-pay-result, then finishes the activity.
 */
package com.lanbero.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.wechat.WechatActionResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    private static final String PAY_TYPE = "payType";
    private static final String WECHAT = "weChat";
    private static final String PAY_STATUS = "payStatus";
    private IWXAPI api;

    private String getPayResult(int errCode) {
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                return "OK";
            }
            case BaseResp.ErrCode.ERR_COMM: {
                return "COMM";
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                return "USER_CANCEL";
            }
            case BaseResp.ErrCode.ERR_SENT_FAILED: {
                return "SENT_FAILED";
            }
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                return "AUTH_DENIED";
            }
            case BaseResp.ErrCode.ERR_UNSUPPORT: {
                return "UNSUPPORT";
            }
            case BaseResp.ErrCode.ERR_BAN: {
                return "BAN";
            }
            default:
                return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = AppSDK.getInstance().getAppSDKConfig().WeChatAppID;
        // With a null app id no IWXAPI is created and the intent is not handled; only a debug
        // message is logged.
        if (appId != null) {
            api = WXAPIFactory.createWXAPI(this, appId, false);
            try {
                Intent intent = getIntent();
                api.handleIntent(intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "微信AppId为空");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent first keeps getIntent current before the result is dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response is logged with its error code, error text and openId before the type
        // check.
        com.lanbero.gamesdk.common.logs.Log.d(
            TAG,
            "resp.errCode=" + baseResp.errCode + " " + baseResp.errStr + " " + baseResp.openId
        );
        // Responses of other types fall through to finish without any reply.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    // On success two replies go out in order: a success result with tag 0, then a
                    // pay-finish action with a null payload.
                    WechatActionResponse
                        .getInstance()
                        .replyActionNativeSuccess("native-wechat-pay-result", 0);
                    WechatActionResponse
                        .getInstance()
                        .replyActionToNative("native-pay-finish", 0, null);
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    // A user cancel has its own error code, apart from other failures, and its
                    // message text is looked up by the same number.
                    WechatActionResponse
                        .getInstance()
                        .replyActionErrorToNative(
                            "native-wechat-pay-result",
                            0,
                            10084,
                            StrUtils.getString(10084)
                        );
                    break;
                }
                default: {
                    // Every remaining code, such as ERR_COMM or ERR_SENT_FAILED, reports the
                    // general payment failure code.
                    WechatActionResponse
                        .getInstance()
                        .replyActionErrorToNative(
                            "native-wechat-pay-result",
                            0,
                            10085,
                            StrUtils.getString(10085)
                        );
                    break;
                }
            }
        }
        // Runs after any response, so the activity closes once a result has been handled.
        finish();
    }
}
