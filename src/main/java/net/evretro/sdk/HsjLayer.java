/*
 * Handle to one layer. It exposes name, visibility, alpha, alpha lock, thumbnail bounded by
 * maxLen, and validity and active state. setAlpha also takes a render flag.
 */
package net.evretro.sdk;

import android.graphics.Bitmap;

/**
 * 图层
 */
public interface HsjLayer {
    String getId();

    String getName();

    void setName(String name);

    boolean isVisible();

    float getAlpha();

    boolean isLockAlpha();

    Bitmap getThumb(int maxLen);

    void setActive();

    boolean isValid();

    boolean isActive();

    void setVisible(boolean visible);

    void setLockAlpha(boolean lock);

    void setAlpha(float alpha, boolean render);
}
