/*
 * Sends ping requests repeatedly on the main thread. The constructor fires the first PingApi
 * request immediately, and each successful response schedules the next one heartBeatSecond seconds
 * later through a main-looper Handler, so the loop is a chain of one-shot posts. A failed request
 * or an interval of zero or less ends the chain, and stopHeartBeat removes the pending post and
 * clears isRunning.
 */
package com.lanbero.user;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.PingData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.user.request.PingApi;

/**
 * 心跳请求
 */
public class HeartBeat {

    private static final String TAG = "HeartBeat";
    private Handler handler;
    private int heartBeatSecond = 0;
    /**
     * Checked when the post fires, so a stop between scheduling and firing skips the request.
     */
    private volatile boolean isRunning = false;

    private final Runnable heatBeatRunnable = () -> {
        if (isRunning){
            requestHeartBeat();
        }
    };

    public HeartBeat(int heartBeatSecond) {
        this.heartBeatSecond = heartBeatSecond;
        handler = new Handler(Looper.getMainLooper());
        requestHeartBeat();
    }

    /**
     *
     * 心跳请求
     */
    private void requestHeartBeat() {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new PingApi())
                .request(new OnHttpListener<HttpData<PingData>>() {
                    @Override
                    public void onSucceed(HttpData<PingData> result) {

                        // A null result neither reschedules nor clears isRunning, so the chain
                        // simply ends.
                        if (null == result) return;
                        // With heartBeatSecond 30 the next ping is posted 30000 ms later; removing
                        // callbacks first keeps at most one pending post.
                        if (heartBeatSecond > 0){
                            isRunning = true;
                            handler.removeCallbacks(heatBeatRunnable);
                            handler.postDelayed(heatBeatRunnable, heartBeatSecond * 1000);
                        } else {
                            isRunning = false;
                            Log.d(TAG, "心跳上报间隔为0,停止上报");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure ends the chain; no retry is scheduled.
                        isRunning = false;
                        Log.d(TAG, "HeartBeat 请求出错");
                    }
                });
    }

    public void stopHeartBeat() {
        if (null != handler) {
            isRunning = false;
            handler.removeCallbacks(heatBeatRunnable);
        }
    }
}
