package com.selbeza.creator;

import android.app.Application;
import android.content.Context;

import analytics.LifecycleTracker;

/**
 * The application of both processes: the main one (Flutter and the SDKs) and ":game" (Cocos).
 */
public class MainApplication extends Application {
    public static MainApplication instance;
    public final LifecycleTracker adTracker = new LifecycleTracker();

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The game has loaded: a step the app's attribution tracks. */
    public void onGameLoaded() {
        adTracker.record("game_loaded");
    }
}
