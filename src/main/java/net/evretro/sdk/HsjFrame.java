/*
 * Handle to one animation frame: id, editable name, thumbnail bounded by maxLen, and active state.
 */
package net.evretro.sdk;

import android.graphics.Bitmap;

/**
 * 帧
 */
public interface HsjFrame {
    int getId();

    String getName();

    void setName(String name);

    Bitmap getThumb(int maxLen);

    void setActive();

    boolean isActive();
}
