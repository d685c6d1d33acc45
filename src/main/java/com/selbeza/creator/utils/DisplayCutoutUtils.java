package com.selbeza.creator.utils;

import android.view.WindowManager;

/**
 * Helper for the per-window display cutout mode.
 */
public final class DisplayCutoutUtils {

    /**
     * Sets the display cutout (notch) mode on the given layout params.
     *
     * @param lp   WindowManager.LayoutParams to be applied to the window
     * @param mode one of the LAYOUT_IN_DISPLAY_CUTOUT_MODE_* values
     */
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        // Writes only the field. The caller must pass lp back to Window.setAttributes for it to
        // take effect.
        lp.layoutInDisplayCutoutMode = mode;
    }
}
