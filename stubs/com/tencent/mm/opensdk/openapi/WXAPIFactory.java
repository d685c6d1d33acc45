// Stand-in for WeChat's OpenSDK (sign-in, share and pay through the WeChat app: a service that is not rebuilt).
// WeChat counts as installed only where the package com.tencent.mm is. A request sent to an installed WeChat is
// answered as WeChat answers: by starting the app's <package>.wxapi.WXEntryActivity (WXPayEntryActivity for pay),
// whose handleIntent hands the response to the activity. The installed WeChat is signed in to one account, whose
// openId it keeps in its own store; a sign-in gets a fresh one-time code, which openIdForCode (WeChat's server, which
// the game's server asks) redeems for that account's openId. A pay is answered unpaid
// (cancelled) unless a test's own call to setPaidForTest says otherwise. The requests WeChat was given are kept for
// tests to see.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_RESPONSE = "wx_stand_in_response";
    /** The requests that reached an installed WeChat, in order. */
    public static final List<BaseReq> REQUESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, BaseResp> RESPONSES = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static volatile boolean paid;

    private WXAPIFactory() {
    }

    /** Test use only: whether the pays that WeChat answers from now on are paid. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /** WeChat's server: the openId of the account a sign-in code was given for; null for an unknown or used code. */
    public static String openIdForCode(String code) {
        return code == null ? null : CODES.remove(code);
    }

    /** The account the installed WeChat is signed in to, kept in its store on this device. */
    private static String accountOpenId(Context app) {
        SharedPreferences store = app.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        if (!store.contains("openId")) {
            store.edit().putString("openId", "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 24))
                    .apply();
        }
        return store.getString("openId", null);
    }

    /**
     * appId and checkSignature are ignored in this stub, unlike the OpenSDK, which registers under
     * the app id and, when checkSignature is true, checks the signature of the installed WeChat.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                REQUESTS.add(req);
                BaseResp resp;
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = UUID.randomUUID().toString();
                    CODES.put(auth.code, accountOpenId(app));
                    auth.state = ((SendAuth.Req) req).state;
                    resp = auth;
                } else if (req instanceof PayReq) {
                    resp = new PayReq.Resp();
                    resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                } else if (req instanceof SendMessageToWX.Req) {
                    resp = new SendMessageToWX.Resp();
                } else if (req instanceof WXLaunchMiniProgram.Req) {
                    WXLaunchMiniProgram.Resp launch = new WXLaunchMiniProgram.Resp();
                    launch.extMsg = "";
                    resp = launch;
                } else {
                    return false;
                }
                resp.transaction = req.transaction;
                String id = UUID.randomUUID().toString();
                RESPONSES.put(id, resp);
                String activity = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
                app.startActivity(new Intent().setClassName(app, app.getPackageName() + activity)
                        .putExtra(EXTRA_RESPONSE, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // A response is found only by the id that this stub's own sendReq put in the
                // intent, and only once, since it is removed from the map; onReq is never called,
                // unlike the OpenSDK, which hands requests coming from WeChat to it.
                BaseResp resp = intent == null ? null
                        : RESPONSES.remove(String.valueOf(intent.getStringExtra(EXTRA_RESPONSE)));
                if (resp == null) {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
