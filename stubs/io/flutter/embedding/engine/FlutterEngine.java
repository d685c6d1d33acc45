// Stand-in for Flutter's engine (a host that is not rebuilt): holds the messenger, the plugins and the platform view
// types. It runs no Dart code and draws nothing; the Dart side of the channels is DartExecutor's.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public final class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins = new Plugins();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final PlatformViewRegistry viewRegistry = (type, factory) -> viewFactories.putIfAbsent(type, factory) == null;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    /** The Dart side shows a platform view: the factory registered for its type makes it from the arguments. */
    public PlatformView createPlatformView(Context viewContext, String viewType, int viewId, Object args) {
        PlatformViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("No platform view factory for " + viewType);
        }
        // The args are encoded and then decoded with the factory's own codec, as if they had come
        // from Dart, so the factory sees decoded values rather than the caller's objects.
        return factory.create(viewContext, viewId, factory.getCreateArgsCodec().decodeMessage(
                factory.getCreateArgsCodec().encodeMessage(args)));
    }

    public void destroy() {
        plugins.detachFromActivity();
        for (FlutterPlugin plugin : plugins.list) {
            plugin.onDetachedFromEngine(binding());
        }
        plugins.list.clear();
    }

    private FlutterPlugin.FlutterPluginBinding binding() {
        return new FlutterPlugin.FlutterPluginBinding(context, dartExecutor, viewRegistry);
    }

    public final class Plugins {
        private final List<FlutterPlugin> list = new ArrayList<>();
        private Activity activity;

        public void add(FlutterPlugin plugin) {
            // A second plugin of a class that was already added is added again here, while Flutter
            // logs a warning and skips it.
            list.add(plugin);
            plugin.onAttachedToEngine(binding());
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding(activity));
            }
        }

        public List<FlutterPlugin> getAll() {
            return new ArrayList<>(list);
        }

        public void attachToActivity(Activity activity) {
            // An activity that is already attached is replaced without its plugins being told of
            // the detach, while Flutter detaches them from the old activity first.
            this.activity = activity;
            for (FlutterPlugin plugin : list) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding(activity));
                }
            }
        }

        public void detachFromActivity() {
            if (activity == null) {
                return;
            }
            activity = null;
            for (FlutterPlugin plugin : list) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
        }
    }
}
