package app.deform2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static mirror.MirrorToolTest.near;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.core.PaintEngine;
import app.deform.StandardWarp;
import app.texture.ClipRegion;
import net.evretro.paintlib.model.LayerAction;

/** The transform tool: a handle grabbed and dragged, the layer moved, drawn into its layer and committed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDeformerTest {
    @Test
    public void theStandardTransformScalesEvenlyFromAHandleAndMovesTheLayerElsewhere() {
        PaintEngine.appContext = RuntimeEnvironment.getApplication();
        PaintEngine.getInstance().getStrokeBufferA().setup(100, 100, 100, 100, 0f, 0f, 1f);
        LayerAction.DeformationParams params = LayerAction.DeformationParams.newBuilder()
                .setType(LayerAction.PhotoDeformationType.Standard)
                .setLeft(10).setTop(10).setRight(90).setBottom(90).setBmW(80).setBmH(80).setCanvasW(100).setCanvasH(100).build();
        PhotoDeformer deformer = new PhotoDeformer(1, params, true, null, false, false);
        assertTrue(deformer.activeDeformer instanceof StandardWarp);

        assertFalse(deformer.hitTest(50, 50));
        deformer.warp(55, 50, 5, 0);
        near(deformer.getHandleBounds(), 15, 10, 95, 90);
        assertTrue(deformer.isDeformed());

        assertTrue(deformer.hitTest(95, 90));
        deformer.transform(75, 70, -20, -20);
        near(deformer.getHandleBounds(), 35, 30, 75, 70);

        ClipRegion layer = new ClipRegion(100, 100, 0);
        deformer.addHandle(100, 100, layer, new ClipRegion(80, 80, 0));
        assertFalse(layer.isEmpty());
        deformer.commit();
        assertFalse(deformer.isDeformed());
    }
}
