/*
 * Scales the whole box about its centre by a ratio: the touch's on-screen distance from the centre
 * now, over that distance at the previous step. Handles 2 and 6 are left to RotateWarp's drag.
 */
package app.deform;

import java.util.HashMap;

import app.texture.ClipRegion;
import net.evretro.paintlib.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;

/**
 * The standard transform: the free transform's eight-handle box, whose corner and edge handles
 * scale the layer evenly about its centre, keeping its proportions; handles 2 and 6 still turn it.
 */
public class StandardWarp extends RotateWarp {

    public StandardWarp(int groupId, HashMap<DeformBase.PointRole, ClipRegion> clipRegions, float handleRadius, LayerAction.DeformationParams params,
                        DeformBase.DeformListener listener, boolean fitToBounds, boolean lockCenter) {
        super(groupId, clipRegions, handleRadius, params, listener, fitToBounds, lockCenter);
    }

    /** Scales by how much farther from the centre, on screen, the touch (x, y) is than at the last step. */
    @Override
    public void dragPoint(float x, float y, float dx, float dy) {
        if (this.selectedIndex == 2 || this.selectedIndex == 6) {
            super.dragPoint(x, y, dx, dy);
            return;
        }
        // The centre is in canvas coordinates, taken from the widened integer bounds.
        float cx = getCenterX();
        float cy = getCenterY();
        float[] center = toScreen(cx, cy);
        // This is the previous touch's distance from the centre on screen; zero would divide by
        // zero below, so that step does nothing.
        double before = Math.hypot(this.pivotX - center[0], this.pivotY - center[1]);
        if (before == 0.0d) {
            return;
        }
        // With the centre at (100, 100) on screen, the last touch at (150, 100) and the touch now
        // at (175, 100), 75 / 50 gives a scale of 1.5, so each handle ends 1.5 times as far from
        // the centre in canvas units.
        float scale = (float) (Math.hypot(x - center[0], y - center[1]) / before);
        for (PointDef point : this.points) {
            // The buffers are not refilled here; transform calls changed after this returns.
            point.set(cx + (point.x - cx) * scale, cy + (point.y - cy) * scale);
        }
    }
}
