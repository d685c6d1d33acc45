/*
 * Flutter plugin on the "native_lib_dir" channel: getNativeLibraryDir replies with the app's
 * native library directory taken from its ApplicationInfo, and loadLibrary loads a shared library
 * named by the call's argument.
 */
package com.selbeza.creator.plugins;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class NativeLibDirPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    Context context;
    MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "native_lib_dir");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (context != null && "getNativeLibraryDir".equals(call.method)) {
            try {
                // Looks up this app's own package; a NameNotFoundException is answered as a null
                // success rather than an error.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                result.success(info.nativeLibraryDir);
            } catch (PackageManager.NameNotFoundException e) {
                result.success(null);
            }
        } else if (call.method.equals("loadLibrary")) {
            try {
                System.loadLibrary((String) call.arguments);
                result.success(null);
            } catch (Throwable e) {
                result.error("1", "could not load: " + e.toString(), null);
            }
        } else {
            result.notImplemented();
        }
    }
}
