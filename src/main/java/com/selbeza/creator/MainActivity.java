package com.selbeza.creator;

import android.util.Log;

import com.selbeza.creator.plugins.EnvCheckPlugin;
import com.selbeza.creator.plugins.NativeLibDirPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The Flutter host: the app's screens are Flutter's. It registers the repository's Flutter plugins, as no
 * generated plugin registrant exists.
 */
public class MainActivity extends FlutterActivity {
    private static final String TAG = "MainActivity";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new EnvCheckPlugin());
        flutterEngine.getPlugins().add(new NativeLibDirPlugin());
        for (FlutterPlugin plugin : flutterEngine.getPlugins().getAll()) {
            Log.i(TAG, "plugin " + plugin.getClass().getName());
        }
        for (String channel : flutterEngine.getDartExecutor().getChannels()) {
            Log.i(TAG, "channel " + channel);
        }
    }
}
