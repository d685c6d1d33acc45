/*
 * Ignores its arguments, calls the manager's onGameLoaded and returns no reply.
 */
package com.selbeza.creator.processes.main;

import android.os.Bundle;

import bridge.BridgeHandler;

import com.selbeza.creator.GameSdkManager;

public class ResetHandler implements BridgeHandler {
    @Override
    public Bundle handle(GameSdkManager manager, String bridgeName, Bundle args) {
        manager.onGameLoaded();
        return null;
    }
}
