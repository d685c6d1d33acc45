/*
 * Ends the whole process with status 0 whatever name or arguments arrive; the return is never
 * reached.
 */
package com.selbeza.creator.processes.main;

import android.os.Bundle;

import bridge.BridgeHandler;

import com.selbeza.creator.GameSdkManager;

public class ExitHandler implements BridgeHandler {

    @Override
    public Bundle handle(GameSdkManager manager, String name, Bundle args) {
        System.exit(0);
        return null;
    }
}
