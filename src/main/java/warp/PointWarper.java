package warp;

import java.util.ArrayList;

import net.evretro.paintlib.deformation.geometry.PointDef;

/** Moves a point the way a set of handles moved, from where they stood to where they stand. */
public interface PointWarper {
    /**
     * Where the point goes when each handle in from moves to the same place in to; tension weighs
     * the near handles over the far ones.
     */
    PointDef warp(PointDef point, ArrayList<PointDef> from, ArrayList<PointDef> to, float tension);
}
