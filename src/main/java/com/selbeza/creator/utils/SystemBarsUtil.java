/*
 * Controls one window's system bars: immersive hiding, light status bar style, fullscreen flags
 * and the display cutout mode. The window is held weakly, and each method returns without effect
 * once the window has been collected. The lightStyle and immersive fields are the shared state
 * from which applySystemUiFlags rebuilds the whole visibility mask, so each setter changes a field
 * and then reapplies. enableImmersive also installs a listener that reschedules the mask through
 * the handler one second after the bars change visibility.
 */
package com.selbeza.creator.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 系统栏工具类：沉浸式、刘海区域、系统栏样式与全屏控制
 */
public class SystemBarsUtil {

    private static final String TAG = "SystemBarsUtil";
    private static final int MSG_HIDE_BARS = 1;

    /**
     * A weak reference, so this helper does not keep the window alive.
     */
    private final WeakReference<Window> windowRef;
    private boolean lightStyle = false;
    /**
     * Defaults to true, so the mask hides both bars until setImmersive(false) is called.
     */
    private boolean immersive = true;

    @SuppressLint("HandlerLeak")
    private final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_BARS) {
                applySystemUiFlags();
            }
        }
    };

    public SystemBarsUtil(Window window) {
        this.windowRef = new WeakReference<>(window);
    }

    /** 运行时切换明暗模式（无需重启） */
    public void setLightStyle(boolean light) {
        lightStyle = light;
        applySystemUiFlags();
    }

    /** 启用沉浸式：内容延伸到刘海区域，系统栏透明，系统栏变化后延迟重新应用标志 */
    @SuppressWarnings("deprecation")
    public void enableImmersive() {

        Window window = windowRef.get();
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 28) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            // The cutout mode is set only from API 28, where this layout field exists.
            DisplayCutoutUtils.setCutoutMode(lp, 1);
            window.setAttributes(lp);
        }

        View decor = window.getDecorView();

        // 1) 启用沉浸式
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        applySystemUiFlags();

        // Removing pending messages before sending collapses a burst of visibility changes into a
        // single reapply 1000 ms after the last change.
        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 系统栏显示时，延迟隐藏
                getHandler(SystemBarsUtil.this).removeMessages(MSG_HIDE_BARS);
                getHandler(SystemBarsUtil.this).sendEmptyMessageDelayed(MSG_HIDE_BARS, 1000);
            }
        });
    }

    public void setImmersive(boolean isImmersive) {
        immersive = isImmersive;
        applySystemUiFlags();
    }

    @SuppressWarnings("deprecation")
    public void setFullscreen(boolean isFullscreen) {

        final Window window = windowRef.get();
        if (window == null) {
            return;
        }

        if (isFullscreen) {
            // 1) 隐藏状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Each branch adds one of the two flags and clears the other, so the window never
            // holds both at once.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    static Handler getHandler(SystemBarsUtil systemBarsUtil) {
        return systemBarsUtil.hideHandler;
    }

    static void applyFromHandler(SystemBarsUtil systemBarsUtil) {
        systemBarsUtil.applySystemUiFlags();
    }

    private void applySystemUiFlags() {
        Window w = windowRef.get();
        if (w == null) {
            return;
        }

        // Immersive takes priority over lightStyle. When immersive is true, the mask is
        // hide-navigation, fullscreen and sticky. Otherwise light style adds the light status bar
        // to immersive plus hide-navigation, and dark style uses only those two flags.
        int flags = immersive ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : lightStyle ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // These layout flags are added in every case, so content is laid out as if the bars were
        // hidden, whatever visibility was chosen.
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        View decor = w.getDecorView();
        decor.setSystemUiVisibility(flags);
    }
}
