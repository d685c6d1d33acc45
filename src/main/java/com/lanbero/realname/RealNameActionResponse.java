/*
 * Serves real-name verification and anti-addiction actions for the SDK: registerAction binds eight
 * action names to one instance, and onAction or onNativeAction routes each name to a handler. Most
 * handlers either show a dialog on the activity's UI thread or send an HTTP request and answer the
 * action with data or a numbered error. The heartbeat handlers form a loop: a successful beat with
 * no alert schedules the next one through autoBeatHandler after the server-given delay, and the
 * runnable replays the beat with currentAction. Logout removes the queued beat, and an alert, a
 * failed or rejected beat, or a missing user ends the loop.
 */
package com.lanbero.realname;

import android.os.Handler;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.beans.AntiAddictionData;
import com.lanbero.gamesdk.common.beans.CheckRealNameData;
import com.lanbero.gamesdk.common.beans.HeartBeatData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.realname.request.AntiAddictionApi;
import com.lanbero.realname.request.CheckRealNameApi;
import com.lanbero.realname.request.HeartBeatApi;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;


public class RealNameActionResponse extends ActionResponse {
    private final static String TAG = "RealNameActionResponse";
    /**
     * Holds the action from the latest handleAutoHeartBeat call; heartBeatRunnable replays it, and
     * the alert dialog is built with it.
     */
    private Action currentAction = null;
    /**
     * Returns null instead of throwing when the base class cannot supply the instance, and
     * registerAction registers whatever this returns.
     */
    public static RealNameActionResponse getInstance() {
        try {
            return getInstance(RealNameActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so
     * scheduled beats run on that thread.
     */
    private final Handler autoBeatHandler  = new Handler();

    /**
     * Holds the latest heartbeat payload; requestHeartBeat reads its delay, so it must be non-null
     * before a beat is scheduled.
     */
    private HeartBeatData heartBeatData = null;
    /**
     * Each scheduled run sends a new beat for currentAction, not for an action captured when the
     * beat was posted.
     */
    private final Runnable heartBeatRunnable = () -> {
        handleAutoHeartBeat(currentAction);
    };

    public RealNameActionResponse() throws SingletonException {
    }
    /**
     * Fetches the user's real-name status and answers natively with the data turned into a map. A
     * transport failure replies 10051, while a null result, missing meta or nonzero errCode
     * replies 10052.
     */
    private void handleCheckRealName(final Action act) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                    .api(new CheckRealNameApi())
                .request(new OnHttpListener<HttpData<CheckRealNameData>>() {
            @Override
            public void onDead() {
                OnHttpListener.super.onDead();
            }

            @Override
            public void onStart(Call call) {
                OnHttpListener.super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                OnHttpListener.super.onEnd(call);
            }

            @Override
            public void onFail(Exception e) {
                replyActionError(act.action, act.getTag(), 10051, StrUtils.getString(10051));
            }

            @Override
            public void onSucceed(HttpData<CheckRealNameData> result) {
                if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                    CheckRealNameData realNameData = result.getData();
                    replyActionNativeSuccess(act.action, act.getTag(), Utils.objectToMap(realNameData));
                } else {
                    replyActionError(act.action, act.getTag(), 10052, StrUtils.getString(10052));
                }
            }
            });
    }
    /**
     * Views must be created on the UI thread, so building the dialog is posted there; no reply is
     * sent here, and the dialog receives the action instead.
     */
    private void handleRealNameAuth(final Action act) {
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RealNameAuthDialog(act).show();
            }
            });
    }

    /**
     * Stops the heartbeat loop by removing any queued beat; no reply is sent for this action.
     */
    private void handleUserLogout(final Action act) {
        if (autoBeatHandler != null && heartBeatRunnable != null) {
            autoBeatHandler.removeCallbacks(heartBeatRunnable);
        }
    }

    /**
     * The alert is read from the action's extra under the key alertInfo, with null passed as the
     * default.
     */
    private  void handleAntiAddictionDlg(final Action act) {
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertInfo alertInfo = SafeMap.transformTo(act.extra,"alertInfo", null);
                new AntiAddictionDialog(act, alertInfo).show();
            }
            });
    }

    /**
     * Fetches the anti-addiction config and answers through replyAction, not the native success
     * reply. A transport failure and a bad response both use error 10047, so a caller cannot tell
     * them apart.
     */
    private void  handleAddictionConfig(final Action act) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                    .api(new com.lanbero.realname.request.AntiAddictionApi())
                .request(new OnHttpListener<HttpData<AntiAddictionData>>() {
            @Override
            public void onDead() {
                OnHttpListener.super.onDead();
            }

            @Override
            public void onStart(Call call) {
                OnHttpListener.super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                OnHttpListener.super.onEnd(call);
            }

            @Override
            public void onFail(Exception e) {
                replyActionError(act.action, act.getTag(), 10047, StrUtils.getString(10047));
            }

            @Override
            public void onSucceed(HttpData<AntiAddictionData> result) {
                if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                    AntiAddictionData data = result.getData();
                    replyAction(act.action, act.getTag(), Utils.objectToMap(data));
                    } else {
                    replyActionError(act.action, act.getTag(), 10047, StrUtils.getString(10047));
                }
            }
            });
    }
    /**
     * Calls the same endpoint as handleAddictionConfig, but only to decide whether to start the
     * heartbeat. The heartbeat starts only when antiAddiction equals 1; any other value ends
     * quietly without a reply.
     */
    private  void handleBeatConfig(final Action act) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                    .api(new AntiAddictionApi())
                .request(new OnHttpListener<HttpData<AntiAddictionData>>() {
            @Override
            public void onDead() {
                OnHttpListener.super.onDead();
            }

            @Override
            public void onStart(Call call) {
                OnHttpListener.super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                OnHttpListener.super.onEnd(call);
            }

            // Left empty, so a failed config request neither replies nor starts the heartbeat.
            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onSucceed(HttpData<AntiAddictionData> result) {
                if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                    AntiAddictionData data = result.getData();
                    if (data != null && data.getAntiAddiction() == 1) {
                        handleAutoHeartBeat(act);
                    }
                }
            }
            });
    }
    /**
     * Schedules the next beat from the server's delay in seconds; for example, a delay of 30 posts
     * heartBeatRunnable 30000 ms later. A delay of zero or below schedules nothing, which ends the
     * loop.
     */
    private void requestHeartBeat() {
        int interval = heartBeatData.getDelay();
        if (interval > 0) {
            Log.d(TAG, "请求间隔时间=" + interval + "秒");
            autoBeatHandler.postDelayed(heartBeatRunnable, interval * 1000);
        }
    }
    /**
     * Sends one heartbeat and decides from the response whether to continue. currentAction is
     * updated first so that the next scheduled run reuses this action.
     */
    private  void handleAutoHeartBeat(final Action act) {
        currentAction = act;
        final UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        // Without stored user info the beat is skipped with no reply and no reschedule, so the
        // loop stops here.
        if (userInfo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gameId",  AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("uniqueId", userInfo.uniqueId);
        params.put("isRealName", userInfo.isRealName);
        params.put("birthday", userInfo.birthday);
        // Integer division sends whole seconds and drops the milliseconds; for example, 12999 ms
        // becomes 12.
        params.put("timestamp",  System.currentTimeMillis() /1000);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new HeartBeatApi()).json(params).request(new OnHttpListener<HttpData<HeartBeatData>>() {
            @Override
            public void onDead() {
                OnHttpListener.super.onDead();
            }

            @Override
            public void onStart(Call call) {
                OnHttpListener.super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                OnHttpListener.super.onEnd(call);
            }

            @Override
            public void onFail(Exception e) {
                // A failed request replies 10053 to this beat's action and schedules nothing
                // further.
                replyActionError(act.action, act.getTag(), 10053, StrUtils.getString(10053));

            }

            @Override
            public void onSucceed(HttpData<HeartBeatData> result) {
                // A null result or null meta is ignored entirely, so there is no reply and no next
                // beat.
                if (result != null && result.getMeta() != null) {
                    if (result.getMeta().getErrCode() == 0) {
                       // This is overwritten even when the data is null, so a later
                       // requestHeartBeat depends on this branch having scheduled it.
                       heartBeatData = result.getData();
                        if (heartBeatData != null) {
                            // An alert shows the dialog for currentAction and does not schedule
                            // another beat; only a response without an alert keeps the loop going.
                            if (heartBeatData.getAlertInfo() != null) {
                                final AlertInfo alertInfo = heartBeatData.getAlertInfo();
                                if (alertInfo != null)  {
                                    new AntiAddictionDialog(currentAction, alertInfo).show();
                                }
                            } else {
                                requestHeartBeat();
                            }
                        } else {
                            // A success code with no payload replies 10054 and stops the loop.
                            replyActionError(act.action, act.getTag(), 10054, StrUtils.getString(10054));
                        }
                    } else {
                        // A nonzero errCode replies 10107 and schedules nothing further.
                        replyActionError(act.action, act.getTag(), 10107, StrUtils.getString(10107));
                    }
                }
            }
            });
    }


    @Override
    public void onAction(Action action) {
        // Routes the three non-native names; any other name falls through with no reply.
        switch (action.action) {
            case "real_name_show_auth": {
                handleRealNameAuth(action);
            }
            break;

            case "get_addiction_config" : {
                handleAddictionConfig(action);
            }
            break;
            case "real_name_check" :{
                handleCheckRealName(action);
            }
            break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        // Routes the five native names. Each case string must match the string given to addAction
        // exactly, including the spelling of the anti-addiction dialog name.
        switch (action.action) {
            case "native-shwo-anti-addiction-dialog": {
                //处理防沉迷的消息通知
                handleAntiAddictionDlg(action);
            }
            break;
            case "native-show-real-name-auth": {
                //处理显示实名制的弹框
                handleRealNameAuth(action);
            }
            break;
            case "native-user-logout" :{
                //用户退出
                handleUserLogout(action);
            }
            break;
            case "native-auto-heart-beat" :{
                //开始自动调用心跳
                handleAutoHeartBeat(action);
            }
            break;
            case "native-heart-beat-config": {
                //处理防沉迷心跳配置的问题
                handleBeatConfig(action);
            }
            break;

        }

    }

    @Override
    public void registerAction() {
        // One instance receives all eight names, so heartBeatData, currentAction and the queued
        // beat are shared by every handler.
        RealNameActionResponse actionResponse = getInstance();
        ActionCenter.getInstance().addAction("real_name_show_auth", actionResponse);
        ActionCenter.getInstance().addAction("get_addiction_config", actionResponse);
        ActionCenter.getInstance().addAction("real_name_check", actionResponse);
        ActionCenter.getInstance().addAction("native-show-real-name-auth", actionResponse);
        ActionCenter.getInstance().addAction("native-shwo-anti-addiction-dialog", actionResponse);
        ActionCenter.getInstance().addAction("native-auto-heart-beat", actionResponse);
        ActionCenter.getInstance().addAction("native-heart-beat-config", actionResponse);
        ActionCenter.getInstance().addAction("native-user-logout", actionResponse);

    }

}
