/*
 * Runs the native side of the Flutter host. It builds the Flutter channel and the
 * SdkBridgeHandler, starts AppSDK, analytics, share and X5 services, relays activity lifecycle
 * events and results, and launches or ends the Cocos game. Startup has two stages: init stores the
 * privacy choice and listener and fetches the OAID once, then startSdk runs only while a
 * MainActivity is attached, and attachActivity retries a start requested earlier. sdkStarted stops
 * startSdk from running twice and turns the lifecycle, permission and result callbacks into no-ops
 * until startup has begun. finishInit, called back by SDKBridge, fills in the analytics user info
 * and notifies the stored listener once.
 */
package com.selbeza.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selbeza.creator.bind.SelbezaJni;
import com.selbeza.creator.htga.HtTgaReporter;
import com.selbeza.creator.share.ShareHandler;
import com.selbeza.creator.utils.ErrorLogger;
import com.selbeza.creator.utils.OaidHelper;
import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.SdkInitListener;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.LifecycleTracker;
import analytics.StatsReporter;
import io.flutter.plugin.common.BinaryMessenger;
import messaging.EventReporter;

public class GameSdkManager {
    /**
     * Bridge handler registered with CrossApiSetup; openGame reads its params and its stored
     * connection parameters.
     */
    public SdkBridgeHandler storage = null;

    public ChannelMessages.CrossBackApi flutterChannel = null;

    private Context context = null;

    public MainActivity mainActivity;

    /**
     * Events waiting for an activity; flushPendingEvents sends them in order when one attaches,
     * then empties the list.
     */
    public List<ChannelMessages.FireEvent> pendingEvents = new ArrayList<>();

    /**
     * Holds a LifecycleTracker, set up in finishInit and told of activity pause and resume.
     */
    public LifecycleTracker soundPlayer = null;

    public StatsReporter statsReporter = null;

    public ShareHandler shareHandler = null;

    // 是否已初始化
    private boolean sdkStarted = false;

    // 渠道名
    private String channelName = "unknow";

    public HtTgaReporter tgaReporter = new HtTgaReporter();

    /**
     * Stays empty until the OAID lookup returns; a null result also leaves it empty.
     */
    public String deviceOaid = "";

    private boolean policyAccepted = false;

    /**
     * Listener waiting for finishInit; a second init call before startup replaces it, so only the
     * latest listener is notified.
     */
    private SdkInitListener initListener = null;

    public GameSdkManager(BinaryMessenger engine, String channel, Context context) {
        this.context = context;
        this.channelName = channel;

        flutterChannel = new ChannelMessages.CrossBackApi(engine);
        storage = new SdkBridgeHandler(this);

        soundPlayer = new LifecycleTracker();
        statsReporter = new StatsReporter();

        shareHandler = new ShareHandler();

        CrossApiSetup.setUp(engine, storage);
    }


    public Context getContext() {
        return context;
    }

    // 已获取到oaid，可以开启SDK
    public boolean startRequested = false;

    /**
     * Once sdkStarted is set, the listener is called back at once, even if finishInit has not run
     * yet. Otherwise the privacy flag and listener are stored, and the OAID is fetched unless it
     * was already loaded.
     */
    public void init(boolean privacy, SdkInitListener listener) {
        if (sdkStarted) {
            listener.onInited();
        } else {
            // 记录是否同意隐私权
            this.policyAccepted = privacy;
            this.initListener = listener;
            if (startRequested) {
                Log.d("cysj", "start sdk from 1");
                startSdk();
            } else {
                OaidHelper.getOaid(getContext(), this::onOaidLoaded);
            }
        }
    }

    /**
     * OaidHelper callback; it marks the OAID as loaded so later init or attachActivity calls start
     * directly without fetching again.
     */
    private void onOaidLoaded(String value) {
        this.deviceOaid = value == null ? "" : value;
        this.startRequested = true;
        Log.d("cysj", "start sdk from 2");
        startSdk();
    }

    private void finishInit() {
        this.tgaReporter.setDistinctId(Utils.getDeviceID());
        this.tgaReporter.userInfo.channel = channelName;
        this.tgaReporter.userInfo.gameVersion = AppConfig.VERSION_NAME;
        this.tgaReporter.userInfo.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        this.tgaReporter.userInfo.oaid = this.deviceOaid;
        this.tgaReporter.start(this.getContext());

        this.soundPlayer.init(this.channelName, this.deviceOaid);

        // Cleared after the call so the listener fires only once.
        if (this.initListener != null) {
            this.initListener.onInited();
            this.initListener = null;
        }
    }

    private void startSdk() {
        // With no MainActivity attached this returns while startRequested stays true, and
        // attachActivity starts the SDK later.
        if (mainActivity == null) {
            return;
        }
        if (sdkStarted) {
            return;
        }
        // Set before any SDK call, so a repeated or re-entrant call returns at the check above.
        sdkStarted = true;
        AppSDK.getInstance().onCreate(mainActivity.getIntent().getExtras());
        this.statsReporter.init(this.mainActivity, this.channelName);
        shareHandler.init(this.mainActivity);
        // finishInit runs when SDKBridge completes; the X5 setup below does not wait for it.
        SDKBridge.initByConfig(mainActivity, this.deviceOaid, this.channelName, this.policyAccepted, this::finishInit);
        //x5内核初始化接口
        Map<String,Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        //设置非wifi条件下允许下载X5内核
        QbSdk.setDownloadWithoutWifi(true);
        //初始化X5内核环境
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.i("QbSdk", "开启TBS===X5加速成功");
            }

            @Override
            public void onCoreInitFinished() {
                Log.i("QbSdk", "开启TBS===X5加速失败");
            }
        };
        QbSdk.initX5Environment(mainActivity.getApplicationContext(), cb);

    }

    public void attachActivity(Activity activity) {
        if (shareHandler != null) {
            shareHandler.onActivityCreated(activity);
        }

        // Throws ClassCastException for any activity other than a MainActivity.
        this.mainActivity = (MainActivity) activity;
        flutterChannel.sendFlutterViewReset(new NoopResultCallback());
        // Events queued while no activity was attached are sent now, in order.
        this.flushPendingEvents();
        // 这里判断一下sdk是否已初始化，如果未初始化就初始化掉
        if (startRequested && !sdkStarted) {
            Log.d("cysj", "start sdk from 3");
            startSdk();
        }
    }

    public void detachActivity(Activity activity) {
        if (shareHandler != null) {
            shareHandler.onActivityDestroyed(activity);
        }
        // Only the attached instance is cleared, so a late destroy of an older activity does not
        // drop a newer one.
        if (this.mainActivity == activity) {
            this.mainActivity = null;
        }
    }

    public void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public String getChannel() {
        return channelName;
    }

    /**
     * With no MainActivity attached, the game is closed directly through the Cocos handler if one
     * exists; otherwise PEndGame is sent to the game through EventReporter.
     */
    public void endGame() {
        if (mainActivity == null) {
            if (SelbezaJni.crossHandler != null) {
                SelbezaJni.crossHandler.endGame();
            }
            return;
        }
        EventReporter.sendToGame(mainActivity, "PEndGame", "", null);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!sdkStarted) {
            return;
        }
        // Two request codes go to the share handler, the first with the full result and the second
        // with only the intent; every other code goes to AppSDK.
        if (requestCode == 32973) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10001) {
            shareHandler.handleResultIntent(data);
        } else {
            AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStop() {
        this.flutterChannel.sendOpenGameSuccess(new NoopResultCallback());
    }

    public void onActivityPaused(Activity activity) {
        if (!sdkStarted) {
            return;
        }
        this.soundPlayer.onPause(activity);
        AppSDK.getInstance().onPause(activity);
        this.flutterChannel.sendAppPause(new NoopResultCallback());
    }

    public void onPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        if (!sdkStarted) {
            return;
        }
        AppSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResumed(Activity activity) {
        if (!sdkStarted) {
            return;
        }
        AppSDK.getInstance().onResume(activity);
        this.soundPlayer.onResume(activity);
        this.flutterChannel.sendAppResume(new NoopResultCallback());
    }

    public void sendEvent(@androidx.annotation.NonNull String event, @androidx.annotation.Nullable String extraData) {
        this.flutterChannel.sendPushNamed(event, extraData, new NoopResultCallback());
    }

    public void onGameLoaded() {
        // The application is told first, even when no MainActivity is attached to remove the
        // loading fragment.
        MainApplication.instance.onGameLoaded();
        if (mainActivity == null)
            return;
        mainActivity.removeGameLoadingFragment();
    }

    void flushPendingEvents() {
        for (ChannelMessages.FireEvent e : pendingEvents) {
            this.dispatchEvent(e);
        }
        // Cleared only after every event has been dispatched.
        pendingEvents.clear();
    }

    public void dispatchEvent(ChannelMessages.FireEvent fireEvent) {
        this.flutterChannel.sendFireEvent(fireEvent, new NoopResultCallback());
    }

    public void openGame(boolean instant, boolean screenshotDetectable) {
        // If the Cocos activity is showing its Flutter view, opening a game only hides that view
        // and returns.
        if (SelbezaJni.crossHandler != null && SelbezaJni.crossHandler.activity != null) {
            if (SelbezaJni.crossHandler.activity.isFlutterShow()) {
                try {
                    SelbezaJni.crossHandler.activity.hideFlutter();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                return;
            }
        }
        if (mainActivity == null) {
            return;
        }

        // Until MainActivity is resuming, the call reposts itself to the main looper and tries
        // again on a later message.
        if (!mainActivity.isResuming()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    openGame(instant, screenshotDetectable);
                }
            });
            return;
        }

        try {
            // The stored JSON must contain an "extras" object. With loadingIcon present,
            // loadingTitle, loadingTip and isNight are also required, and any JSONException skips
            // the fragment while the launch still goes ahead.
            String paramString = this.storage.hashValue("_gameConnectingParams");
            JSONObject jsonObject = new JSONObject(paramString);
            JSONObject extras = jsonObject.getJSONObject("extras");

            if (extras.has("loadingIcon")) {
                mainActivity.addGameLoadingFragment(
                        extras.getString("loadingIcon"),
                        extras.getString("loadingTitle"),
                        extras.getString("loadingTip"),
                        extras.getBoolean("isNight")
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent it = new Intent(mainActivity, CocosActivity.class);
        Bundle b = new Bundle();
        // The shared parameter map is passed to CocosActivity as a serializable extra, together
        // with the screenshot flag and the channel.
        b.putSerializable("shareMem", storage.params);
        b.putBoolean("screenshotDetectable", screenshotDetectable);
        b.putString("channel", this.channelName);
        it.putExtras(b);

        if (instant) {
            // An instant launch clears the task and shows no transition; otherwise the game is
            // brought to the front with the just_in and just_out animation.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainActivity.startActivity(it);
            mainActivity.overridePendingTransition(0, 0);
        } else {
            it.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            mainActivity.startActivity(it);
            mainActivity.overridePendingTransition(R.anim.just_in, R.anim.just_out);
        }

        // MainActivity finishes and the reference is dropped, so later calls that need it return
        // early until attachActivity runs again.
        mainActivity.finish();
        mainActivity = null;
    }

    private enum SdkState {
        Running, Pausing, Stoped,
    }

    private enum ScreenMode {
        resume, painting, editing, gaming, openSource, createRoom, joinRoom
    }
}
