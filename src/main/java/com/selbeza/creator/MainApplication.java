/*
 * Holds the process-wide objects: the static instance set in onCreate for getContext, the
 * attribution tracker, and the engine and manager that MainActivity stores here.
 */
package com.selbeza.creator;

import android.app.Application;
import android.content.Context;

import analytics.LifecycleTracker;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The application of both processes: the main one (Flutter and the SDKs) and ":game" (Cocos).
 */
public class MainApplication extends Application {
    public static MainApplication instance;
    public final LifecycleTracker adTracker = new LifecycleTracker();
    /** The main process's one Flutter engine and game SDK manager, which every MainActivity attaches to. */
    FlutterEngine flutterEngine;
    GameSdkManager gameSdkManager;

    /**
     * Works only after onCreate has set instance; before that it throws NullPointerException.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate and before anything can call getContext.
        instance = this;
    }

    /** The game has loaded: a step the app's attribution tracks. */
    public void onGameLoaded() {
        adTracker.record("game_loaded");
    }
}
