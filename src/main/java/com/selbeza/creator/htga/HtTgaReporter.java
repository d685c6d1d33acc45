/*
 * Batches analytics events and posts them as JSON from a background HandlerThread. report stamps
 * device and user fields into each event, appends it to logQueue and arms a delayed reportTask.
 * Each run moves logQueue into reportQueue only when reportQueue is empty, then sends one
 * synchronous POST, clears the batch on a response and always re-arms, so polling continues every
 * checkInterval ms. start must run before any report call, because it creates reportHandler. A
 * failed send keeps the batch for the next run while new events collect in logQueue.
 */
package com.selbeza.creator.htga;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.lanbero.gamesdk.common.AppSDK;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HtTgaReporter {
    private static final String TAG = "HTgaLogReporter";

    Map<String, String> deviceInfo;

    private HandlerThread reportThread;
    private int checkInterval;
    private Handler reportHandler;
    /**
     * Running means a reportTask is posted; startMonitor checks it so concurrent report calls post
     * only one task.
     */
    private volatile ReportStatus status = ReportStatus.Idle;

    private final List<HtLogData> logQueue = new ArrayList<>();
    /**
     * The batch being sent. It is refilled only when empty, so a batch that failed is resent
     * unchanged before newer events.
     */
    private final List<HtLogData> reportQueue = new ArrayList<>();

    public HtLogUserInfo userInfo = new HtLogUserInfo();
    private String distinctId = "";
    private static final String TgaHost = "https://platform.analytics.example/htlog/api/v1/log";
    /**
     * Only the path of TgaHost, appended to a configured server host.
     */
    private static final String TgaPath = HttpUrl.get(TgaHost).encodedPath();

    enum ReportStatus {
        Idle,
        Running
    }

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            reportHandler.removeCallbacks(reportTask);
            reportToServer();
        }
    };

    private void reportToServer() {
        synchronized (this) {
            if (logQueue.size() == 0 && reportQueue.size() == 0) {
                restartMonitor();
                return;
            }

            if (reportQueue.isEmpty()) {
                reportQueue.addAll(logQueue);
                logQueue.clear();
            }
        }
        // With neither id set, events stay queued and are sent on a later run once setDistinctId
        // is called or accountId is filled.
        if (distinctId.equals("") && userInfo.accountId.equals("")) {
            restartMonitor();
            return;
        }
        if (reportQueue.size() == 0) {
            restartMonitor();
            return;
        }


        // 发送 http 同步请求
        Map<String, Object> ga_mapData = new HashMap<>();
        ga_mapData.put("platformId", userInfo.platformId);
        ga_mapData.put("distinctId", distinctId);

        ga_mapData.put("logSource", userInfo.source);
        ga_mapData.put("clientInfo", deviceInfo);

        // accountId and isForce are sent only when an account is known.
        if (!userInfo.accountId.equals("")) {
            ga_mapData.put("accountId", userInfo.accountId);
            ga_mapData.put("isForce", false);
        }
        ga_mapData.put("gameId", userInfo.gameId);
        ga_mapData.put("gameVersion", userInfo.gameVersion);
        ga_mapData.put("logs", reportQueue);

        String data = HtgaUtils.mapToJson(ga_mapData);


        OkHttpClient client_ = new OkHttpClient();
        MediaType type1 = MediaType.parse("application/json; charset=utf-8");
        RequestBody body_ = RequestBody.create(type1, data);
        // The host setting the SDK's servers use (meta-data lanbero.serverHost), when set, with TgaHost's path.
        String host = AppSDK.getInstance().getAppSDKConfig().serverHost;
        Request request_ = new Request.Builder()
                .url(host != null ? host + TgaPath : TgaHost)
                .post(body_)
                .build();
        try {
            // Runs on the report thread. Any response that arrives clears the batch, whatever its
            // status; only an IOException keeps it for retry.
            Response response = client_.newCall(request_).execute();
            response.body().string();
            reportQueue.clear();
        } catch (IOException e) {
            Log.w(TAG, "log fail!");

            e.printStackTrace();
        } finally {
            restartMonitor();
        }
    }

    /**
     * Resets status to Idle so startMonitor posts a fresh task instead of returning early.
     */
    private void restartMonitor() {
        synchronized (this) {
            reportHandler.removeCallbacks(reportTask);
            status = ReportStatus.Idle;
            startMonitor();
        }
    }

    private void startMonitor() {
        synchronized (this) {
            if (status == ReportStatus.Running) {
                return;
            }

            status = ReportStatus.Running;
            reportHandler.postDelayed(reportTask, checkInterval);
        }
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    /**
     * Overwrites these keys in extra; client_version and game_version both carry gameVersion.
     */
    public void report(HtLogData data) {
        if (data.extra == null) {
            data.extra = new HashMap<>();
        }

        data.extra.put("#os_version", Build.VERSION.RELEASE);
        data.extra.put("#os", "android");
        data.extra.put("#device_model", Build.MODEL);
        data.extra.put("game_channel", String.valueOf(userInfo.channel));
        data.extra.put("app_sdk_version", String.valueOf(userInfo.sdkVersion));
        data.extra.put("client_version", String.valueOf(userInfo.gameVersion));
        data.extra.put("hsdk_version", String.valueOf(userInfo.hsdkVersion));
        data.extra.put("game_version", String.valueOf(userInfo.gameVersion));
        data.extra.put("oaid", String.valueOf(userInfo.oaid));

        synchronized (this) {
            logQueue.add(data);
            startMonitor();
        }
    }

    /**
     * Unlike the single-event overload, this also fills in a missing logId or a non-positive
     * timestamp before queuing.
     */
    public void report(List<HtLogData> logArray) {
        for (HtLogData data : logArray) {
            if (TextUtils.isEmpty(data.logId)) {
                data.logId = UUID.randomUUID().toString();
            }

            if (data.timestamp <= 0) {
                data.timestamp = System.currentTimeMillis();
            }

            if (data.extra == null) {
                data.extra = new HashMap<>();
            }

            data.extra.put("#os_version", Build.VERSION.RELEASE);
            data.extra.put("#os", "android");
            data.extra.put("#device_model", Build.MODEL);
            data.extra.put("game_channel", String.valueOf(userInfo.channel));
            data.extra.put("app_sdk_version", String.valueOf(userInfo.sdkVersion));
            data.extra.put("oaid", String.valueOf(userInfo.oaid));
            data.extra.put("client_version", String.valueOf(userInfo.gameVersion));
            data.extra.put("hsdk_version", String.valueOf(userInfo.hsdkVersion));
            data.extra.put("game_version", String.valueOf(userInfo.gameVersion));
        }

        synchronized (this) {
            logQueue.addAll(logArray);
            startMonitor();
        }
    }

    /**
     * Polling interval is 3000 ms, counted from each run's end because re-arming happens after the
     * send.
     */
    public void start(Context context) {
        deviceInfo = HtgaUtils.getDeviceInfo(context);

        checkInterval = 3000;

        reportThread = new HandlerThread(TAG);
        reportThread.start();
        reportHandler = new Handler(reportThread.getLooper());
    }

    /**
     * Quits the looper, so any posted reportTask is dropped and queued events stay unsent; the
     * context is not used.
     */
    public void stop(Context context) {
        reportThread.quit();
    }
}
