/*
 * Exposes environment-integrity checks to Flutter over two channels set up on engine attach: a
 * method channel answers "start" with a one-shot snapshot and "watch" to begin monitoring, and an
 * event channel streams problems the watcher reports. The snapshot combines three independent
 * probes: whether the live activity manager instance is a dynamic proxy, whether the app's files
 * directory path holds a dotted segment other than the package name, and which of a fixed list of
 * virtual-machine system properties are set. Each probe swallows its own exceptions and returns a
 * possibly empty map, so a failed probe shows up as missing keys, not as an error.
 */
package com.selbeza.creator.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.selbeza.checker.CheckerLib;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class EnvCheckPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    private Context context;
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    /**
     * Set by onListen and cleared by onCancel; while it is null there is no Dart listener, and
     * watch results are dropped.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Main-looper handler created on attach; watch results hop through it because an event sink
     * has to be used on the platform thread.
     */
    private Handler handler;

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "custom_env_check");
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "custom_env_watch");
        eventChannel.setStreamHandler(this);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The null checks make a repeated detach a no-op for each channel.
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
            methodChannel = null;
        }
        if (eventChannel != null) {
            eventChannel.setStreamHandler(null);
            eventChannel = null;
        }
    }

    /**
     * Reads ActivityManager's private static IActivityManagerSingleton field and calls
     * Singleton.get() on it to reach the live interface instance. isProxy and className are added
     * only when that instance is non-null; any reflection failure, such as a renamed field or
     * blocked access, leaves the map empty.
     */
    @SuppressLint("PrivateApi")
    private HashMap<String, Object> collectAmProxyInfo() {
        HashMap<String, Object> info = new HashMap<>();
        try {
            Class<?> atClass = Class.forName("android.app.ActivityManager");
            Field mIActivityManager = atClass.getDeclaredField("IActivityManagerSingleton");
            mIActivityManager.setAccessible(true);
            // The field is static, so no receiver object is passed.
            Object iActivityManager = mIActivityManager.get(null);

            Class<?> singleClass = Class.forName("android.util.Singleton");
            Method get = singleClass.getDeclaredMethod("get");
            Object mIActivityInstance = get.invoke(iActivityManager);

            // A dynamic proxy here means the activity manager has been hooked
            if (mIActivityInstance != null) {
                info.put("isProxy", mIActivityInstance instanceof java.lang.reflect.Proxy);
                info.put("className", mIActivityInstance.getClass().getName());
            }
        } catch (Exception e) {}
        return info;
    }

    /**
     * Splits the absolute files directory on "/" and stops at the first flagged segment. Example:
     * package com.example.app with /data/user/0/com.example.app/files gives segments "", "data",
     * "user", "0", "com.example.app", "files"; only the package segment has a dot, so isProxy
     * stays false. /data/data/com.host/v/com.example.app/files is flagged at "com.host".
     * absolutePath is present whenever no exception occurs.
     */
    private HashMap<String, Object> collectPathInfo(Context context) {
        HashMap<String, Object> info = new HashMap<>();
        try {
            File filesDir = context.getFilesDir();
            String realPkgName = context.getPackageName();
            String currentPkgPath = filesDir.getAbsolutePath();
            String[] splits = currentPkgPath.split("/");
            Boolean isProxy = false;
            // A dotted path segment other than our own package name points to a host app
            for (String split : splits) {
                if (split.contains(".") && !split.equals(realPkgName)) {
                    isProxy = true;
                    break;
                }
            }
            info.put("absolutePath", currentPkgPath);
            info.put("isProxy", isProxy);
        } catch (Exception e) {}
        return info;
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) with "" as the default, so unset
     * properties come back empty and are skipped; the map holds only set properties, keyed by
     * name. An exception partway through keeps the properties already found.
     */
    @SuppressLint("PrivateApi")
    private HashMap<String, Object> collectSystemProps() {
        HashMap<String, Object> info = new HashMap<>();
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class, String.class);
            getMethod.setAccessible(true);

            String[] props = new String[]{"vmprop.androidid", "vmprop.dev_ashmem", "vmprop.ip", "ro.vmos.simplest.rom", "ro.x8.version", "ro.x8.uuid"};
            for (String prop : props) {
                // get is static, so the class object passed as receiver is ignored.
                Object value = getMethod.invoke(clazz, prop, "");
                if (value != null && !((String) value).isEmpty()) {
                    info.put(prop, value);
                }
            }
        } catch (Exception e) {}
        return info;
    }

    /**
     * Both known methods require an attached context; otherwise they fall through to
     * notImplemented. "start" runs the three probes synchronously on the calling thread and
     * replies with three nested maps under checkClass, checkPath and checkProp. "watch" registers
     * a callback with CheckerLib and replies true at once, without waiting for any result.
     */
    @Override
    @SuppressLint("PrivateApi")
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (context != null && "start".equals(call.method)) {
            HashMap<String, Object> amProxyInfo = collectAmProxyInfo();
            HashMap<String, Object> pathInfo = collectPathInfo(context);
            HashMap<String, Object> propInfo = collectSystemProps();

            HashMap<String, Object> data = new HashMap<>();
            data.put("checkClass", amProxyInfo);
            data.put("checkPath", pathInfo);
            data.put("checkProp", propInfo);
            result.success(data);
        } else if (context != null && "watch".equals(call.method)) {
            CheckerLib.getInstance().watch(new CheckerLib.WatchCallback() {
                @Override
                public void onResult(int errorCode) {
                    // Only positive error codes are forwarded, as "error" plus the code, so 3
                    // becomes "error3"; zero or negative codes, and results arriving with no
                    // listener, are dropped.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (eventSink != null) {
                                if (errorCode > 0) {
                                    eventSink.success("error" + errorCode);
                                }
                            }
                        }
                    });
                }
            });
            result.success(true);
        } else {
            result.notImplemented();
        }
    }
}
