/*
 * Reports custom analytics events named by eventName, with the payload in one of two forms: "map"
 * carries a serialized HashMap under data, used directly as extra, and "json" carries a JSON
 * object string under info that Gson parses into a map and copies. Both leave property empty;
 * other names do nothing.
 */
package com.selbeza.creator.processes.main;

import android.os.Bundle;

import bridge.BridgeHandler;

import com.google.gson.Gson;
import com.selbeza.creator.GameSdkManager;
import com.selbeza.creator.htga.HtLogData;

import java.util.HashMap;
import java.util.Map;

public class LogReportHandler implements BridgeHandler {

    private void reportMapEvent(GameSdkManager manager, Bundle args) {
        String eventName = args.getString("eventName");
        HashMap<String, Object> data = (HashMap < String, Object >) args.getSerializable("data");

        HtLogData event = new HtLogData();
        event.eventName = eventName;
        event.property = new HashMap<>();
        event.extra = data;
        manager.tgaReporter.report(event);
    }

    private void reportJsonEvent(GameSdkManager manager, Bundle args) {
        String eventName = args.getString("eventName");
        String data = args.getString("info");

        HtLogData event = new HtLogData();
        event.eventName = eventName;
        event.property = new HashMap<>();
        Gson gson = new Gson();
        // Parsing into a raw Map turns JSON numbers into Double, so {"level":3} yields 3.0; a null
        // or empty string parses to null, and the copy on the next line then throws
        // NullPointerException.
        Map<String, Object> extra = gson.fromJson(data, Map.class);
        event.extra = new HashMap<>(extra);

        manager.tgaReporter.report(event);
    }

    @Override
    public Bundle handle(GameSdkManager manager, String name, Bundle args) {
        switch (name) {
            case "json":
                reportJsonEvent(manager, args);
                break;
            case "map":
                reportMapEvent(manager, args);
                break;
        }
        return null;
    }
}
