/*
 * Runs the Cocos game screen in its own process. onCreate loads the launch extras into
 * sharedMemory and hands one CocosCrossHandler to both the JNI and the JSB bridge. It then starts
 * the clipboard and sensor helpers, the recorder and the loading screen. Event receivers go into
 * LocalDispatcher before the activity binds to BinderPool, so any message the pool relays to
 * handleMessage finds its receiver. onDestroy reverses this: it unregisters the receivers, tells
 * the pool this pid is leaving, and unbinds. The loading and in-game web fragments each live in
 * one field and are replaced or removed through it.
 */
package com.selbeza.creator;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.WindowManager;

import com.selbeza.creator.bind.CreatorCrossJsb;
import com.selbeza.creator.bind.SelbezaJni;
import com.selbeza.creator.bind.SelbezaJsb;
import com.selbeza.creator.gameloading.GameLoadingFragment;
import com.selbeza.creator.ingameweb.DefaultInGameWebHandler;
import com.selbeza.creator.ingameweb.InGameWebFragment;
import com.selbeza.creator.phone.ClipboardHelper;
import com.selbeza.creator.phone.SensorHelper;
import com.selbeza.creator.utils.SystemBarsUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import cn.leo.messenger.BinderPool;
import cn.leo.messenger.LocalDispatcher;
import recorder.ScreenRecorder;

/**
 * The game's activity (process ":game"): it runs the Cocos game, bridges its JS commands through SelbezaJsb to a
 * CocosCrossHandler, and answers the "P...Game" events of the main process with the game's JS callbacks.
 */
public class CocosActivity extends Cocos2dxActivity {
    /**
     * Null when no loading screen was added, and again after removeGameLoadingFragment has run.
     */
    public GameLoadingFragment gameLoadingFragment;
    /**
     * Filled from the intent's "shareMem" map; addGameLoadingFragment reads its
     * "_gameConnectingParams" entry.
     */
    public Map<String, String> sharedMemory = new HashMap<>();
    public ScreenRecorder screenRecorder;
    private InGameWebFragment inGameWebFragment;
    private boolean flutterShow;
    private ServiceConnection binderPool;
    private Messenger pool;
    /**
     * Kept so that onDestroy unregisters exactly the receivers that registerGameEvents added.
     */
    private final Map<String, LocalDispatcher.Receiver> gameEvents = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch without extras gets an empty Bundle, so every lookup below falls back to its
        // default: true for "screenshotDetectable" and "unknow" for "channel".
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Serializable shareMem = extras.getSerializable("shareMem");
        // The instanceof check also rejects null; the unchecked cast assumes String keys and
        // values, and a non-string only fails when it is read.
        if (shareMem instanceof Map) {
            sharedMemory.putAll((Map<String, String>) shareMem);
        }
        // FLAG_SECURE keeps the window out of screenshots and screen recordings; it is set only
        // when the extra is present and false.
        if (!extras.getBoolean("screenshotDetectable", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // A single handler goes to SelbezaJni and CreatorCrossJsb and is captured by the
        // "PEndGame" receiver, so every path reaches the same instance.
        CocosCrossHandler crossHandler = new CocosCrossHandler(this);
        SelbezaJni.Reset(crossHandler);
        SelbezaJsb.setup(this, new CreatorCrossJsb(crossHandler, extras.getString("channel", "unknow")));
        ClipboardHelper.getInstance().init(this);
        SensorHelper.getInstance().init(this);
        new ClearableEditBox(this, mFrameLayout);
        new SystemBarsUtil(getWindow()).enableImmersive();
        // Recorder start and stop go back to the game as JS callbacks; on stop, the first argument
        // is an empty string and the second is the video path.
        screenRecorder = new ScreenRecorder(new ScreenRecorder.Listener() {
            @Override
            public void onStarted() {
                SelbezaJsb.onRecordScreenStarted();
            }

            @Override
            public void onStopped(String videoPath) {
                SelbezaJsb.onRecordScreenStopped("", videoPath);
            }
        });
        addGameLoadingFragment();
        // Receivers are registered before the pool is bound, so no relayed event can arrive ahead
        // of them.
        registerGameEvents(crossHandler);
        bindBinderPool();
    }

    /** The loading screen the main activity showed goes on here, from the game's connecting parameters. */
    private void addGameLoadingFragment() {
        try {
            // A missing key yields "{}", which has no "extras", so the method returns without
            // adding a fragment.
            JSONObject params = new JSONObject(sharedMemory.getOrDefault("_gameConnectingParams", "{}"));
            JSONObject extras = params.optJSONObject("extras");
            // Only loadingIcon decides whether the screen is shown. After that, a missing
            // loadingTitle or loadingTip, or a missing isNight, throws JSONException, and the
            // catch leaves no fragment.
            if (extras == null || !extras.has("loadingIcon")) {
                return;
            }
            gameLoadingFragment = new GameLoadingFragment();
            gameLoadingFragment.setData(extras.getString("loadingIcon"), extras.getString("loadingTitle"),
                    extras.getString("loadingTip"), extras.getBoolean("isNight"));
            // commitAllowingStateLoss lets the add go through even after the state has been saved;
            // the cost is that the fragment is lost on restore.
            getFragmentManager().beginTransaction().add(android.R.id.content, gameLoadingFragment).commitAllowingStateLoss();
        } catch (JSONException e) {
            // Drops the fragment created before the failure, so removeGameLoadingFragment never
            // tries to remove one that was never added.
            gameLoadingFragment = null;
        }
    }

    public void removeGameLoadingFragment() {
        if (gameLoadingFragment != null) {
            getFragmentManager().beginTransaction().remove(gameLoadingFragment).commitAllowingStateLoss();
            // Nulling the field makes a second call a no-op.
            gameLoadingFragment = null;
        }
    }

    public boolean isFlutterShow() {
        return flutterShow;
    }

    public void hideFlutter() {
        flutterShow = false;
    }

    public void showInGameWebFragment(String url, String title, boolean fullScreen) {
        // At most one in-game web fragment exists: any one already shown is removed before the new
        // one is added.
        removeInGameWebFragment();
        inGameWebFragment = new InGameWebFragment();
        inGameWebFragment.setData(url, title, new DefaultInGameWebHandler(), this, fullScreen);
        getFragmentManager().beginTransaction().add(android.R.id.content, inGameWebFragment).commitAllowingStateLoss();
    }

    public void removeInGameWebFragment() {
        if (inGameWebFragment != null) {
            getFragmentManager().beginTransaction().remove(inGameWebFragment).commitAllowingStateLoss();
            inGameWebFragment = null;
        }
    }

    /**
     * The main process's events for the game, each answered with the game's JS callback while this activity lives.
     */
    private void registerGameEvents(CocosCrossHandler crossHandler) {
        // The keys each receiver reads from data must match the ones the main process puts into
        // that event.
        gameEvents.put("PEndGame", (sub, data) -> crossHandler.endGame());
        gameEvents.put("PEditBGMGame", (sub, data) -> SelbezaJsb.onEditBGMResult(data.getString("fileUrl"),
                data.getString("duration"), data.getLong("code"), data.getString("uuid"), data.getString("startTime")));
        gameEvents.put("PShareGame", (sub, data) -> SelbezaJsb.onShareResult(data.getBoolean("success"),
                data.getLong("channel"), data.getString("extra")));
        gameEvents.put("PPickAlbumGame", (sub, data) -> SelbezaJsb.onOpenPhotoAlbumResult(
                data.getString("fileUrl"), data.getString("duration"), data.getLong("code")));
        gameEvents.put("PNetworkEventsGame", (sub, data) -> SelbezaJsb.onNetworkEvent(data.getString("cmd"),
                data.getString("bonTxt")));
        gameEvents.put("PAppEventsGame", (sub, data) -> SelbezaJsb.onAppEvent(data.getString("cmd"),
                data.getString("extra")));
        gameEvents.put("PAdsGame", (sub, data) -> SelbezaJsb.onRewardAdsResult(data.getBoolean("success")));
        // Receivers are registered by event name, and onDestroy removes the same entries from the
        // same map.
        gameEvents.forEach(LocalDispatcher::register);
    }

    /** In its own process the game gets the main process's events by registering with BinderPool. */
    private void bindBinderPool() {
        // Only the ":game" process binds. String.valueOf turns a null process name into "null",
        // which fails the check instead of throwing.
        if (!String.valueOf(ProcessUtils.getProcessName(this)).endsWith(":game")) {
            return;
        }
        // The handler runs on the main looper, so the dispatched receivers and their JS callbacks
        // run on the main thread.
        Messenger receiver = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                LocalDispatcher.dispatch(message.getData());
            }
        });
        binderPool = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A message with what 1 and this pid in arg1 registers with the pool, and replyTo
                // names the messenger that events come back to. onDestroy later sends what -1 with
                // the same pid.
                Message register = Message.obtain(null, 1, android.os.Process.myPid(), 0);
                register.replyTo = receiver;
                pool = new Messenger(service);
                try {
                    // If the send fails, the registration is not retried, and this process gets no
                    // relayed events.
                    pool.send(register);
                } catch (RemoteException ignored) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts the service if needed. pool is set only in onServiceConnected,
        // so it can still be null when onDestroy runs.
        bindService(new Intent(this, BinderPool.class), binderPool, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered first, so no event reaches the callbacks of a destroyed
        // activity.
        gameEvents.forEach(LocalDispatcher::unregister);
        // binderPool is null outside ":game", and then there is nothing to deregister or unbind.
        if (binderPool != null) {
            try {
                if (pool != null) {
                    // Deregisters this pid before unbinding; this is skipped if the connection
                    // never came up.
                    pool.send(Message.obtain(null, -1, android.os.Process.myPid(), 0));
                }
            } catch (RemoteException ignored) {
            }
            unbindService(binderPool);
        }
        SensorHelper.getInstance().release();
        ClipboardHelper.getInstance().release();
        super.onDestroy();
    }
}
