package app.deform;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.PaintEngine;
import net.evretro.paintlib.model.LayerAction;

/** A warp's point mapping: the layer's rect onto the handles (the perspective needs the native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuadWarpTest {
    @Test
    public void theLayerMapsOntoTheHandlesAndEdgeHandlesFollowTheBentEdges() {
        PaintEngine.getInstance().getStrokeBufferA().setup(100, 100, 100, 100, 0f, 0f, 1f);
        LayerAction.DeformationParams params = LayerAction.DeformationParams.newBuilder()
                .setLeft(10).setTop(20).setRight(50).setBottom(60).setBmW(40).setBmH(40).setCanvasW(100).setCanvasH(100).build();
        QuadWarp warp = new QuadWarp(1, null, 0f, params, null, false, false);
        warp.initPoints(params);
        warp.getTransformMatrix();
        assertEquals(new Rect(10, 20, 51, 61), warp.getBoundingRect());

        warp.points.get(4).set(70, 80);
        warp.getTransformMatrix();
        assertEquals(new Rect(10, 20, 71, 81), warp.getBoundingRect());
        // the right edge's middle lies on the bent edge, nearer its fixed end than the straight midpoint (60, 50)
        assertEquals(58f, warp.points.get(3).x, 1e-3f);
        assertEquals(44f, warp.points.get(3).y, 1e-3f);
        assertEquals(34f, warp.points.get(5).x, 1e-3f);
        assertEquals(68f, warp.points.get(5).y, 1e-3f);

        warp.resetState();
        assertEquals(50f, warp.points.get(4).x, 0f);
        assertEquals(60f, warp.points.get(4).y, 0f);
    }
}
