/*
 * Routes SDK actions to the HTLogReporter it owns, which it creates with a 1000 ms check interval.
 * registerAction maps five action names to the singleton from getInstance. onAction handles three
 * of them and onNativeAction the other two; names not listed fall through. Report actions build or
 * pass HTLog entries into the reporter's queue and answer through replyActionSuccess or
 * replyActionError with the action's tag. The native init action also sends a one-off activation
 * request straight to GameActiveApi, outside the queue.
 */
package com.lanbero.htlog;

import com.google.gson.internal.LinkedTreeMap;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.request.api.GameActiveApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogActionResponse extends ActionResponse {
    private final String TAG = "LogActionResponse";
    private final HTLogReporter logReporter;

    public LogActionResponse() throws SingletonException {
        // With 1000 ms, queued logs go out about one second after the first report that finds the
        // reporter Idle.
        logReporter = new HTLogReporter(1000);
    }

    /**
     * Returns null instead of throwing when the base singleton lookup fails.
     */
    public static LogActionResponse getInstance() {
        LogActionResponse response;
        try {
            response = getInstance(LogActionResponse.class);
        } catch (Exception e) {
            response = null;
        }
        return response;
    }

    /**
     * Queues one sdk_init track event of logType 2; the action argument is not read.
     */
    private void reportLogSDKInit(Action action) {
        if (logReporter == null) return;

        HTLog htLog = new HTLog();
        htLog.logType = 2;
        htLog.eventName = "sdk_init";
        htLog.eventType = "track";
        logReporter.report(htLog);
    }

    /**
     * Only an HTLog instance stored under htlog is queued; anything else is ignored, and no reply
     * is sent either way.
     */
    private void handleHtlog(Action action) {
        if (action == null || action.extra == null) return;
        Object obj = action.extra.get("htlog");
        if (obj instanceof HTLog) {
            HTLog htLog = (HTLog) obj;
            if (logReporter != null) {
                logReporter.report(htLog);
            }
        }
    }

    /**
     * A null userAccountId result clears the reporter's account id, so later batches, including
     * logs already queued, omit accountId and isForce. isForce defaults to false.
     */
    private void handleUserAccountId(Action action) {
        if (logReporter != null) {
            Map<String, Object> extra = action.extra;
            String userAccountId = SafeMap.transformTo(extra, "userAccountId", null, String.class);
            boolean isForce = SafeMap.transformTo(extra, "isForce", false);
            logReporter.setUserAccountId(userAccountId);
            logReporter.setForceAccountId(isForce);
            replyActionSuccess("user_account_id", action.getTag());
        } else {
            replyActionError("user_account_id", action.getTag(), 10004, StrUtils.getString(10004));
        }
    }

    /**
     * Builds one HTLog from the action's fields; when extra is null nothing is queued and no reply
     * is sent.
     */
    private void handleReport(Action action) {
        HTLog htLog = new HTLog();
        Map<String, Object> extra = action.extra;
        if (extra != null) {
            htLog.eventType = SafeMap.transformTo(extra, "eventType", null);
            htLog.eventName = SafeMap.transformTo(extra, "eventName", null);
            int logType = SafeMap.transformTo(extra, "logType", (Integer) 0);
            // Non-positive types become 2: 0 or -3 gives 2, while 5 stays 5.
            htLog.logType = (logType <= 0) ? 2 : logType;
            htLog.property = SafeMap.transformTo(extra, "property", new LinkedHashMap());

            // The caller's extra map becomes the log's extra, and report() then writes the device
            // and config keys into it.
            htLog.extra = SafeMap.transformTo(extra, "extra", new HashMap());
            if (logReporter != null) {
                logReporter.report(htLog);
                replyActionSuccess("report_log_post", action.getTag());
            } else {
                replyActionError("report_log_post", action.getTag(), 10005, StrUtils.getString(10005));
            }
        }
    }

    /**
     * Sends the activation request immediately instead of queueing it; success is only logged and
     * a failure is ignored.
     */
    private void gameActive() {
        if (logReporter == null) return;

        Map<String, Object> call = new HashMap<>();
        call.put("logType", 1000);
        call.put("idfa", "");
        call.put("sysInfo", "{\"system\":\"Android\"}");
        // A null OAID is sent as an empty string.
        if (AppSDK.getInstance().getAppSDKConfig().OAID == null) {
            call.put("oaid", "");
        } else {
            call.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        }


        call.put("androidId", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        call.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        call.put("#os_version", android.os.Build.VERSION.RELEASE);
        call.put("#os", "android");
        call.put("#device_model", android.os.Build.MODEL);
        String json = Utils.mapToJson(call);
        Log.d(TAG, "json = " + json);
        PostRequest postRequest;
        postRequest = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle());
        postRequest.api(new GameActiveApi(call));
        postRequest.json(json);
        postRequest.request(new HttpCallback<LinkedTreeMap>(new OnHttpListener<LinkedTreeMap>() {
            @Override
            public void onSucceed(LinkedTreeMap result) {
                Log.d(TAG, "Active Success");
            }

            @Override
            public void onFail(Exception e) {

            }
        }));
    }
    /**
     * A null list gets error 10006; an empty list is still passed on and acknowledged.
     */
    private void handleReports(Action action) {
        List<HTLog> htLogs = SafeMap.transformTo(action.extra, "logs", new ArrayList<>());
        if (htLogs != null) {
            if (logReporter != null) {
                logReporter.report(htLogs);
                replyActionSuccess("htlog-report", action.getTag());
            } else {
                replyActionError("htlog-report", action.getTag(), 10005, StrUtils.getString(10005));
            }
        } else {
            replyActionError("htlog-report", action.getTag(), 10006, StrUtils.getString(10006));
        }
    }

    @Override
    public void onAction(Action action) {
        switch (action.action) {
            case "htlog-report":
                handleReports(action);
                break;
            case "user_account_id":
                handleUserAccountId(action);
                break;
            case "report_log_post":
                handleReport(action);
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            // Init first queues the sdk_init event, then sends the activation request.
            case "native-game-init":
                reportLogSDKInit(action);
                gameActive();
                break;
            case "native-htlog":
                handleHtlog(action);
                break;
        }
    }

    /**
     * All five names point to the singleton returned by getInstance and match the cases in
     * onAction and onNativeAction.
     */
    @Override
    public void registerAction() {
        ActionCenter.getInstance().addAction("htlog-report", getInstance());

        ActionCenter.getInstance().addAction("user_account_id", getInstance());

        ActionCenter.getInstance().addAction("report_log_post", getInstance());

        ActionCenter.getInstance().addAction("native-game-init", getInstance());
        ActionCenter.getInstance().addAction("native-htlog", getInstance());
    }
}
