/*
 * Hosts Flutter and forwards the activity's lifecycle, activity results and permission answers to
 * the process's shared GameSdkManager. provideFlutterEngine builds the engine and manager only
 * while MainApplication holds none, then points every instance at the stored manager.
 * FlutterActivity asks for its engine during super.onCreate, so the field is already set when
 * onCreate attaches. Because shouldDestroyEngineWithHost returns false, the engine, its plugins
 * and the event receivers outlive any one activity. The activity also shows the game's loading
 * screen over Flutter.
 */
package com.selbeza.creator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.selbeza.creator.gameloading.GameLoadingFragment;
import com.selbeza.creator.plugins.EnvCheckPlugin;
import com.selbeza.creator.plugins.NativeLibDirPlugin;
import com.selbeza.creator.processes.main.ErrorReportHandler;
import com.selbeza.creator.processes.main.GameStateHandler;
import com.selbeza.creator.processes.main.LogReportHandler;
import com.selbeza.creator.processes.main.ResetHandler;
import com.selbeza.creator.processes.main.StorageHandler;
import com.selbeza.creator.processes.main.TipMessageHandler;
import com.selbeza.flutter_hsj.FlutterHsjPlugin;

import bridge.BridgeHandler;
import cn.leo.messenger.LocalDispatcher;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The Flutter host: the app's screens are Flutter's. The process keeps one engine: the first MainActivity registers
 * the repository's Flutter plugins on it, as no generated plugin registrant exists, creates the GameSdkManager that
 * answers Flutter's CrossBackHostApi, and routes the game process's events to their main-process handlers; each
 * MainActivity attaches to them and detaches when it is destroyed.
 */
public class MainActivity extends FlutterActivity {
    private static final String TAG = "MainActivity";
    /**
     * The same object as app.gameSdkManager; it is set in provideFlutterEngine before any
     * lifecycle method uses it.
     */
    public GameSdkManager gameSdkManager;
    private GameLoadingFragment gameLoadingFragment;
    /**
     * True between onResume and onPause; others can read it through isResuming.
     */
    private boolean resuming;

    /**
     * The process's engine: created once, with its plugins, channels and event handlers, and kept across
     * activities.
     */
    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        MainApplication app = (MainApplication) getApplication();
        // Only the first activity of the process finds null here. Later ones reuse the engine and
        // skip registerOnce, even after the first activity has been destroyed.
        if (app.flutterEngine == null) {
            app.flutterEngine = new FlutterEngine(context);
            registerOnce(app, app.flutterEngine);
        }
        gameSdkManager = app.gameSdkManager;
        return app.flutterEngine;
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        return false;
    }

    private void registerOnce(MainApplication app, FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterHsjPlugin());
        flutterEngine.getPlugins().add(new EnvCheckPlugin());
        flutterEngine.getPlugins().add(new NativeLibDirPlugin());
        // Stored in both places so that later activities, which skip registerOnce, still get the
        // manager from the application.
        gameSdkManager = app.gameSdkManager =
                new GameSdkManager(flutterEngine.getDartExecutor(), channel(), getApplicationContext());
        // These calls must come after gameSdkManager is assigned, because register captures the
        // field's value at that moment.
        register("PEventsMain", new TipMessageHandler());
        register("PCocosErrorMain", new ErrorReportHandler());
        register("PLifetimeMain", new GameStateHandler());
        register("PSharedMemMain", new StorageHandler());
        register("PTrackerMain", new LogReportHandler());
        register("PEndFakeGameLoading", new ResetHandler());
        // The plugin and channel lists are only logged, for diagnosis.
        for (FlutterPlugin plugin : flutterEngine.getPlugins().getAll()) {
            Log.i(TAG, "plugin " + plugin.getClass().getName());
        }
        for (String channel : flutterEngine.getDartExecutor().getChannels()) {
            Log.i(TAG, "channel " + channel);
        }
    }

    private void register(String event, BridgeHandler handler) {
        // Copied to a local so that each receiver keeps the manager it was registered with.
        GameSdkManager manager = gameSdkManager;
        // This class never unregisters these receivers; they stay in place as long as the engine
        // does.
        LocalDispatcher.register(event, (sub, data) -> handler.handle(manager, sub, data));
        Log.i(TAG, "event " + event + " -> " + handler.getClass().getSimpleName());
    }

    /** The channel the build was made for, from the manifest's meta-data. */
    private String channel() {
        try {
            ApplicationInfo info =
                    getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key falls through to "unknow", the same default
            // CocosActivity uses for its "channel" extra.
            if (info.metaData != null && info.metaData.getString(MetaKeys.CHANNEL_KEY) != null) {
                return info.metaData.getString(MetaKeys.CHANNEL_KEY);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "unknow";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameSdkManager.attachActivity(this);
    }

    public boolean isResuming() {
        return resuming;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume and cleared before super.onPause, so it is true only while the
        // activity is fully resumed.
        resuming = true;
        gameSdkManager.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        resuming = false;
        gameSdkManager.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        gameSdkManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only this activity is detached; the engine and manager remain for the next MainActivity.
        gameSdkManager.detachActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameSdkManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        gameSdkManager.onPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Shows the game's loading screen over Flutter while the game starts. */
    public void addGameLoadingFragment(String icon, String title, String tip, boolean isNight) {
        // Any earlier loading fragment is removed first, so at most one is ever shown.
        removeGameLoadingFragment();
        gameLoadingFragment = new GameLoadingFragment();
        gameLoadingFragment.setData(icon, title, tip, isNight);
        getFragmentManager().beginTransaction().add(android.R.id.content, gameLoadingFragment)
                .commitAllowingStateLoss();
    }

    public void removeGameLoadingFragment() {
        if (gameLoadingFragment != null) {
            getFragmentManager().beginTransaction().remove(gameLoadingFragment).commitAllowingStateLoss();
            gameLoadingFragment = null;
        }
    }
}
