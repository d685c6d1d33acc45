/*
 * Stores one key–value pair in the manager's storage, with the key from "name" and the value from
 * "content"; missing keys pass null.
 */
package com.selbeza.creator.processes.main;

import android.os.Bundle;

import bridge.BridgeHandler;

import com.selbeza.creator.GameSdkManager;

public class StorageHandler implements BridgeHandler {

    @Override
    public Bundle handle(GameSdkManager manager, String name, Bundle args) {
        String k = args.getString("name");
        String v = args.getString("content");
        manager.storage.setPair(k, v);
        return null;
    }
}
