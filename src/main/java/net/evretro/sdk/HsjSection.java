/*
 * Handle to one section of a multi-section draft: id, editable name, active state, and thumbnail
 * bounded by maxLen.
 */
package net.evretro.sdk;

import android.graphics.Bitmap;

public interface HsjSection {
    int getId();

    String getName();

    void setName(String name);

    boolean isActive();

    void setActive();

    Bitmap getThumb(int maxLen);
}
