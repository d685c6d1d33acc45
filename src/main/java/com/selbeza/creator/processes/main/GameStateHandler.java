/*
 * Forwards game lifecycle changes to Flutter: "gameEnd" sends a cocos-end message and "gameActive"
 * sends resume or pause by the isOn argument. Each send is posted to the main looper instead of
 * running on the bridge's calling thread, and replies go to a no-op callback, so handle returns
 * before delivery. Other names do nothing.
 */
package com.selbeza.creator.processes.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import bridge.BridgeHandler;

import com.selbeza.creator.GameSdkManager;
import com.selbeza.creator.NoopResultCallback;

public class GameStateHandler implements BridgeHandler {
    private void onGameEnd(GameSdkManager manager, Bundle args) {
        Log.d("cocos", "app_game end");
        new Handler(Looper.getMainLooper()).post(() -> applyEndState(manager));
    }

    private void onGameActive(GameSdkManager manager, Bundle args) {
        // A missing isOn key reads as false, which leads to a pause.
        boolean isOn = args.getBoolean("isOn");
        Log.d("cocos", "app_game" + isOn);
        new Handler(Looper.getMainLooper()).post(() -> applyActiveState(isOn, manager));
    }

    private static void applyEndState(GameSdkManager manager) {
        manager.flutterChannel.sendCocosEnd(new NoopResultCallback());
    }

    private static void applyActiveState(boolean isOn, GameSdkManager manager) {
        if (isOn) {
            manager.flutterChannel.sendGameResume(new NoopResultCallback());
        } else {
            manager.flutterChannel.sendGamePause(new NoopResultCallback());
        }
    }

    @Override
    public Bundle handle(GameSdkManager manager, String name, Bundle args) {
        switch (name) {
            case "gameEnd":
                onGameEnd(manager, args);
                break;
            case "gameActive":
                onGameActive(manager, args);
                break;
        }
        return null;
    }
}
