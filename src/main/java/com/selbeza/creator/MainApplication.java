package com.selbeza.creator;

import android.app.Application;
import android.content.Context;

/**
 * The application of both processes: the main one (Flutter and the SDKs) and ":game" (Cocos).
 */
public class MainApplication extends Application {
    public static MainApplication instance;

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
