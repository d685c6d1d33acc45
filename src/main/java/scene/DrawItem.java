/*
 * Plain holder: every item starts clamped, with an empty dirty rectangle.
 */
package scene;

import android.graphics.Rect;

import net.evretro.paintlib.views.TileMode;

/** How one key is drawn on screen: its tile mode and the part that needs drawing again. */
public class DrawItem {
    public TileMode tileMode = TileMode.CLAMP;
    public Rect dirtyRect = new Rect();
}
