package app.deform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.PaintEngine;
import net.evretro.paintlib.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;

/** The mesh warp: the grid over the layer follows its sixteen handles. */
@RunWith(RobolectricTestRunner.class)
public class GridWarpDeformationTest {
    private GridWarpDeformation warp;

    @Before
    public void buildTheGrid() {
        PaintEngine.getInstance().getStrokeBufferA().setup(90, 90, 90, 90, 0f, 0f, 1f);
        LayerAction.DeformationParams params = LayerAction.DeformationParams.newBuilder()
                .setRight(90).setBottom(90).setBmW(90).setBmH(90).setCanvasW(90).setCanvasH(90).build();
        warp = new GridWarpDeformation(1, null, 0f, params, null, false, false);
        warp.rebuild();
    }

    @Test
    public void draggingACornerBendsTheGridNearItAndResetUndoesIt() {
        assertEquals(9, warp.columns);
        warp.selectedPoint = warp.points.get(6);
        warp.dragPoint(0f, 0f, 9f, 9f);
        warp.fillQuadVertices();

        PointDef corner = warp.displayPoints.get(warp.displayPoints.size() - 1);
        assertEquals(99f, corner.x, 1e-3f);
        assertEquals(99f, corner.y, 1e-3f);
        assertEquals(0f, warp.displayPoints.get(0).x, 1e-3f);
        PointDef nearCorner = warp.displayPoints.get(8 * 10 + 8);
        assertTrue(nearCorner.x > 81f && nearCorner.x < 89f);
        // the last triangle's last vertex is the moved corner
        assertEquals(99f, warp.vertexBuffer.get(warp.vertexBuffer.capacity() - 3), 1e-3f);

        warp.resetState();
        warp.fillQuadVertices();
        assertEquals(90f, warp.displayPoints.get(warp.displayPoints.size() - 1).x, 1e-3f);
    }
}
