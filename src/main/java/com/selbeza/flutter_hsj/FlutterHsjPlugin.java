package com.selbeza.flutter_hsj;

import androidx.annotation.NonNull;

import com.selbeza.flutter_hsj.native_binding.ChannelResults;
import com.selbeza.flutter_hsj.native_binding.HsjPainterSetup;
import com.selbeza.flutter_hsj.native_binding.HsjServiceSetup;

import io.flutter.plugin.common.BinaryMessenger;

import y6.c_2;

/**
 * Registers the paint channels and the "hsj-view" platform view factory, and tracks the current
 * activity for UI-thread callbacks.
 */
public class FlutterHsjPlugin implements x6.a_2, y6.a_2 {


    static final String VIEW_TYPE = "hsj-view";
    private HsjHostApiImpl hostApi;
    private PaintBridge cacheDir;
    private ChannelResults.PaintApi paintApi;
    private PaintListenerBridge paintListener;

    @Override
    public void onAttachedToActivity(@NonNull c_2 binding) {
        // The activity is stored statically. The paint listener calls runOnUiThread on it, so it
        // must be set before paint callbacks arrive.
        HsjHostApiImpl.currentActivity = binding.getActivity();
    }

    @Override
    public void onAttachedToEngine(@NonNull x6.a_2.b_2 flutterPluginBinding) {
        // The bridge objects are created once and reused if the engine attaches again. Only the
        // setup calls and factory registration repeat.
        if (hostApi == null) {
            hostApi = new HsjHostApiImpl(flutterPluginBinding.a());
        }
        BinaryMessenger messager = flutterPluginBinding.b();
        if (paintApi == null) {
            paintApi = new ChannelResults.PaintApi(messager);
            paintListener = new PaintListenerBridge(paintApi);
        }
        // getExternalCacheDir can return null when external storage is unavailable, which makes
        // this line throw.
        String cachePath = flutterPluginBinding.a().getExternalCacheDir().getAbsolutePath();
        if (cacheDir == null) {
            cacheDir = new PaintBridge(cachePath);
        }
        HsjServiceSetup.setUp(messager, hostApi);
        HsjPainterSetup.setUp(messager, cacheDir);

        // Must be set before DraftRegistry.createPaint, which hands this listener to each new
        // paint.
        DraftRegistry.paintListener = paintListener;
        // 注册平台视图工厂
        flutterPluginBinding.f().a(VIEW_TYPE, new HsjPlatformViewFactory());
    }


    @Override
    public void onDetachedFromActivity() {
        HsjHostApiImpl.currentActivity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared during configuration changes as well. Callbacks that need the activity fail
        // until reattachment.
        HsjHostApiImpl.currentActivity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull x6.a_2.b_2 binding) {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull c_2 binding) {
        HsjHostApiImpl.currentActivity = binding.getActivity();
    }
}
