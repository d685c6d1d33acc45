/*
 * Turns a script error reported from the game into a cocosErrorV3 analytics event and hands it to
 * the manager's reporter. Error details come from the bridge arguments, while scene, game id and
 * engine version are read from stored values under _trackScene, _trackGameId and _bundleVersion.
 */
package com.selbeza.creator.processes.main;

import android.os.Bundle;

import bridge.BridgeHandler;

import com.selbeza.creator.GameSdkManager;
import com.selbeza.creator.htga.HtLogData;

import java.util.HashMap;

public class ErrorReportHandler implements BridgeHandler {

    @Override
    public Bundle handle(GameSdkManager manager, String name, Bundle args) {

        String errLocation = args.getString("locate");
        String msg = args.getString("msg");
        String stack = args.getString("stack");
        // Missing boolean keys read as false and missing strings as null, so partial reports still
        // produce an event.
        boolean isCrash = args.getBoolean("isCrash");
        boolean isPromise = args.getBoolean("isPromise");
        String sceneName = manager.storage.hashValue("_trackScene");
        String gameId = manager.storage.hashValue("_trackGameId");
        String version = manager.storage.hashValue("_bundleVersion");

        // property stays empty; every field goes into extra.
        HtLogData event = new HtLogData();
        event.eventName = "cocosErrorV3";
        event.property = new HashMap<>();
        event.extra = new HashMap<>();
        event.extra.put("sceneName", sceneName);
        event.extra.put("gameId", gameId);
        event.extra.put("engineVersion", version);
        event.extra.put("location", errLocation);
        event.extra.put("msg", msg);
        event.extra.put("stack", stack);
        event.extra.put("isCrash", isCrash);
        event.extra.put("isPromise", isPromise);
        manager.tgaReporter.report(event);

        return null;
    }
}
