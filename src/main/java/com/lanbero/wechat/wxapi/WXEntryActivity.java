/*
 * Receives the results WeChat returns for login authorization, message sharing and mini program
 * launches, and forwards them to the native layer through the WechatActionResponse singleton.
 * onCreate builds an IWXAPI for the configured app id and hands the launching intent to
 * handleIntent, and onNewIntent does the same for later intents, so each result arrives in onResp
 * with this activity as handler. onResp branches on the response type, replies under a fixed
 * action name with tag 0, and then finishes the activity.
 */
package com.lanbero.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.wechat.WechatActionResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    /**
     * Turns a WeChat error code into a short label for the login failure log; any code not listed
     * gives an empty string.
     */
    private String getLoginResult(int errCode) {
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
        // The app id comes from the shared SDK config; this call sits outside the try, so only
        // failures from reading or handling the intent are caught and printed.
        api = WXAPIFactory.createWXAPI(this, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, false);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest result before it is
        // dispatched to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = ((SendAuth.Resp) baseResp);
            Map<String, String> payloadCodeChangeOpenId = null;
            // When the echoed state equals the marker, an action_from entry with the same value is
            // prepared; it is added to the reply only on success.
            if ("wechat_code_change_openId".equals(authResp.state)) {
                payloadCodeChangeOpenId = new HashMap<>();
                payloadCodeChangeOpenId.put("action_from", "wechat_code_change_openId");
            }
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, String> payload = new HashMap<>();
                if (payloadCodeChangeOpenId != null) {
                    payload.putAll(payloadCodeChangeOpenId);
                }
                // The success payload carries the authorization code and the type label app-we, on
                // top of any action_from entry.
                payload.put("code", authResp.code);
                payload.put("tp", "app-we");
                WechatActionResponse
                    .getInstance()
                    .replyActionToNative("native-reply-we-entry-getcode", 0, payload);
            } else {
                // Failures are sent as an Action with an error meta instead of a payload; the
                // numeric code also serves as the key for the message text from StrUtils.
                Action action = new Action();
                action.action = "native-reply-we-entry-getcode";
                action.tag = 0;
                //特殊处理BaseResp.ErrCode.ERR_BAN，其他走公用错误
                if (baseResp.errCode == BaseResp.ErrCode.ERR_BAN) {
                    action.meta = new Action.ActionMeta(10045, StrUtils.getString(10045));
                } else {
                    action.meta = new Action.ActionMeta(10020, StrUtils.getString(10020));
                }

                WechatActionResponse.getInstance().replyActionToNative(action);
                // The failure is also logged with the channel name and the label from
                // getLoginResult, after the reply has been sent.
                HTLogUtils.htlogLoginFail("wechat", getLoginResult(baseResp.errCode), WechatActionResponse.getInstance());
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            com.lanbero.gamesdk.common.logs.Log.d(TAG, "resp.errCode =" + baseResp.errCode);
            // Denied, failed and cancelled sends each get their own error code; every other
            // non-zero code, including ERR_COMM, ERR_UNSUPPORT and ERR_BAN, falls to the default.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    // Success replies with a null payload.
                    WechatActionResponse.getInstance().replyActionNativeSuccess("native-reply-we-entry-share", 0, null);
                    break;
                }
                case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                    WechatActionResponse
                        .getInstance()
                        .replyActionErrorToNative(
                            "native-reply-we-entry-share",
                            0,
                            10038,
                            StrUtils.getString(10038)
                        );
                    break;
                }
                case BaseResp.ErrCode.ERR_SENT_FAILED: {
                    WechatActionResponse
                        .getInstance()
                        .replyActionErrorToNative(
                            "native-reply-we-entry-share",
                            0,
                            10039,
                            StrUtils.getString(10039)
                        );
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    WechatActionResponse
                        .getInstance()
                        .replyActionErrorToNative(
                            "native-reply-we-entry-share",
                            0,
                            10037,
                            StrUtils.getString(10037)
                        );
                    break;
                }
                default: {
                    WechatActionResponse
                        .getInstance()
                        .replyActionErrorToNative(
                            "native-reply-we-entry-share",
                            0,
                            10041,
                            StrUtils.getString(10041)
                        );
                    break;
                }
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Mini program results are only logged with their extMsg; no reply goes to the native
            // layer.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extra = launchMiniProResp.extMsg;
            com.lanbero.gamesdk.common.logs.Log.d(TAG, "launchMiniProResp" + extra);
        }
        // Reached for every response type, so the activity closes once one result is handled,
        // including types none of the branches match.
        finish();
    }
}
