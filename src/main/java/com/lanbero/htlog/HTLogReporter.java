/*
 * Batches HTLog entries in memory and posts them as one JSON body to the PostLogApi endpoint on a
 * timer. report() stamps missing ids, times and device and config fields into each entry and
 * queues it. startMonitor then schedules reportTask on the main looper, checkInterval ms later.
 * reportTask drains the queue in reportToServer. An empty queue and both HTTP outcomes call
 * restartMonitor, so once started the check repeats every interval. The queue and status changes
 * are guarded by this object's monitor.
 */
package com.lanbero.htlog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.htlog.request.PostLogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HTLogReporter {
    /**
     * Sent as accountId while non-null; it is read when a batch is built, so a change also applies
     * to logs queued before it.
     */
    private String userAccountId = null;
    /**
     * Sent as isForce only together with a non-null userAccountId.
     */
    private boolean isForceSetAccountId = false;
    enum ReportStatus {
        Idle, Running;
    }
    /**
     * Set to Running when a check is scheduled and kept so until restartMonitor; while Running,
     * startMonitor schedules nothing, so only one check or request is pending at a time.
     */
    private volatile ReportStatus status = ReportStatus.Idle;
    /**
     * Pending logs; every add, copy and clear happens inside synchronized (this).
     */
    private final List<HTLog> logQueue = new ArrayList<>();
    private final HandlerThread reportThread;
    private final Handler reportHandler;
    /**
     * Milliseconds from scheduling a check to running it; LogActionResponse passes 1000.
     */
    private int checkInterval;

    private static final String TAG = "HTLogReporter";
    HTLogReporter(int interval) {
        this.checkInterval = interval;

        reportThread = new HandlerThread("htlog-reporter");
        reportThread.start();
        // The handler is bound to the main looper, so reportTask and the JSON building in
        // reportToServer run on the main thread.
        reportHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Drains the queue and sends it as one request. Copying and clearing under the lock lets
     * report() keep adding while the request runs; a failed request does not put the batch back.
     */
    private void reportToServer() {
        List<HTLog> currentLogQueue;
        synchronized (this) {
            // With nothing queued, only the next check is scheduled.
            if (logQueue.size() <= 0) {
                restartMonitor();
                return;
            }
            //拷贝日志用于转Json，清空集合中的日志
            currentLogQueue = new ArrayList<>(logQueue);
            logQueue.clear();
        }
        if (currentLogQueue.size() <= 0) {
            restartMonitor();
            return;
        }
        Map<String, Object> call = new HashMap<>();
        // platformId stays an empty string when no UserInfo is stored under userinfo.
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        String platformId = "";
        if (userInfo != null) {
            platformId = userInfo.uniqueId;
        }
        call.put("platformId", platformId);
        call.put("distinctId", String.valueOf(Utils.getDeviceID()));
        call.put("logSource", "app-sdk");
        call.put("clientInfo", Utils.getDeviceInfo());
        if (userAccountId != null) {
            call.put("accountId", userAccountId);
            call.put("isForce", isForceSetAccountId);
        }
        call.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        call.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        call.put("logs", currentLogQueue);
        String json = Utils.mapToJson(call);
        Log.d(TAG, "json = " + json);
        PostRequest postRequest;
        postRequest = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle());
        postRequest.api(new PostLogApi());
        postRequest.json(json);
        // Both outcomes reschedule; otherwise status would stay Running and no later report could
        // schedule a send.
        postRequest.request(new HttpCallback<LinkedTreeMap>(new OnHttpListener<LinkedTreeMap>() {
            @Override
            public void onSucceed(LinkedTreeMap result) {
                restartMonitor();
            }

            @Override
            public void onFail(Exception e) {
                restartMonitor();
            }
        }));
    }

    /**
     * Cancels any pending task and drops to Idle first, since startMonitor refuses to schedule
     * while Running. With checkInterval 1000 and an empty queue this gives one check per second.
     */
    private void restartMonitor() {
        synchronized (this) {
            reportHandler.removeCallbacks(reportTask);
            this.status = ReportStatus.Idle;
            startMonitor();
        }
    }

    /**
     * Schedules one check unless one is already pending or a send is in flight.
     */
    private void startMonitor() {
        synchronized (this) {
            if (this.status == ReportStatus.Running) {
                Log.d(TAG, "日志上报状态 运行中");
                return;
            }
            this.status = ReportStatus.Running;
            reportHandler.postDelayed(reportTask, checkInterval);
        }
    }

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending posting of this runnable before the send starts.
            reportHandler.removeCallbacks(reportTask);
            reportToServer();
        }
    };

    /**
     * When logging is disabled in the SDK config, the log is dropped silently instead of queued.
     */
    public void report(HTLog log) {
        if (!AppSDK.getInstance().getAppSDKConfig().isEnableLog) {
            return;
        }
        Log.d(TAG, "开始上报日志");
        // logId and timestamp are filled only when empty or non-positive; values the caller set
        // are kept.
        if (TextUtils.isEmpty(log.logId)) {
            log.logId = UUID.randomUUID().toString();
        }
        if (log.timestamp <= 0) {
            log.timestamp = System.currentTimeMillis();
        }
        if (log.extra == null) {
            log.extra = new HashMap<>();
        }
        // These keys overwrite any same-named keys the caller put in extra, and the caller's HTLog
        // object itself is changed.
        log.extra.put("#os_version", android.os.Build.VERSION.RELEASE);
        log.extra.put("#os", "android");
        log.extra.put("#device_model", android.os.Build.MODEL);

        log.extra.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        log.extra.put("app_sdk_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().SdkVersion));
        log.extra.put("client_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().ClientVersion));
        log.extra.put("hsdk_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().HsdkVersion));
        log.extra.put("game_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().GameVersion));
        log.extra.put("oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID));

        Log.d(TAG, "日志内容填充队列");

        // Example: a report at t=0 while Idle queues the log and schedules a check for t=1000 ms;
        // reports before then only join the queue and go in the same batch.
        synchronized (this) {
            Log.d(TAG, "日志加入队列");
            logQueue.add(log);
            startMonitor();
        }
    }
    /**
     * Batch form of report: each entry is stamped the same way, then all join the queue in one
     * locked step. When disabled, the whole list is dropped after a debug message.
     */
    public void report(List<HTLog> logs) {
        if (!AppSDK.getInstance().getAppSDKConfig().isEnableLog) {
            Log.d(TAG, "HTLog 提交日志开关状态:关闭");
        } else {
            for (HTLog log : logs) {
                if (TextUtils.isEmpty(log.logId)) {
                    log.logId = UUID.randomUUID().toString();
                }
                if (log.timestamp <= 0) {
                    log.timestamp = System.currentTimeMillis();
                }
                if (log.extra == null) {
                    log.extra = new HashMap<>();
                }
                log.extra.put("#os_version", android.os.Build.VERSION.RELEASE);
                log.extra.put("#os", "android");
                log.extra.put("#device_model", android.os.Build.MODEL);

                log.extra.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
                log.extra.put("app_sdk_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().SdkVersion));
                log.extra.put("oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID));
                log.extra.put("client_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().ClientVersion));
                log.extra.put("hsdk_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().HsdkVersion));
                log.extra.put("game_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().GameVersion));
            }
            synchronized (this) {
                logQueue.addAll(logs);
                startMonitor();
            }
        }
    }

    public void setForceAccountId(boolean forceAccountId) {
        isForceSetAccountId = forceAccountId;
    }

    public void setUserAccountId(String accountId) {
        userAccountId = accountId;
    }
}
