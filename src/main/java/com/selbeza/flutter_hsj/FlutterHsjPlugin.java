/*
 * Wires the native drawing SDK into Flutter. On engine attach it builds the host API, the paint
 * bridge over the external cache directory and the paint event channel. It registers these on the
 * binary messenger and registers the "hsj-view" platform view factory. Activity lifecycle
 * callbacks keep HsjHostApiImpl.currentActivity pointing at the attached activity, which
 * PaintListenerBridge uses to post events to the UI thread.
 */
package com.selbeza.flutter_hsj;

import androidx.annotation.NonNull;

import com.selbeza.flutter_hsj.native_binding.ChannelResults;
import com.selbeza.flutter_hsj.native_binding.HsjPainterSetup;
import com.selbeza.flutter_hsj.native_binding.HsjServiceSetup;

import io.flutter.plugin.common.BinaryMessenger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterHsjPlugin implements FlutterPlugin, ActivityAware {


    static final String VIEW_TYPE = "hsj-view";
    private HsjHostApiImpl hostApi;
    /**
     * Holds the PaintBridge, created once from the external cache path.
     */
    private PaintBridge cacheDir;
    private ChannelResults.PaintApi paintApi;
    private PaintListenerBridge paintListener;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        HsjHostApiImpl.currentActivity = binding.getActivity();
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // These objects are created only on the first attach and reused afterwards, while the
        // channel setup below runs on every attach.
        if (hostApi == null) {
            hostApi = new HsjHostApiImpl(flutterPluginBinding.getApplicationContext());
        }
        BinaryMessenger messager = flutterPluginBinding.getBinaryMessenger();
        if (paintApi == null) {
            paintApi = new ChannelResults.PaintApi(messager);
            // The listener wraps this PaintApi, so the two are created together.
            paintListener = new PaintListenerBridge(paintApi);
        }
        String cachePath = flutterPluginBinding.getApplicationContext().getExternalCacheDir().getAbsolutePath();
        if (cacheDir == null) {
            cacheDir = new PaintBridge(cachePath);
        }
        HsjServiceSetup.setUp(messager, hostApi);
        HsjPainterSetup.setUp(messager, cacheDir);

        // Must be set before DraftRegistry.createPaint, so that new paints receive this listener.
        DraftRegistry.paintListener = paintListener;
        // 注册平台视图工厂
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory(VIEW_TYPE, new HsjPlatformViewFactory());
    }


    @Override
    public void onDetachedFromActivity() {
        HsjHostApiImpl.currentActivity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Also cleared during configuration changes; onReattachedToActivityForConfigChanges
        // restores it.
        HsjHostApiImpl.currentActivity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        HsjHostApiImpl.currentActivity = binding.getActivity();
    }
}
