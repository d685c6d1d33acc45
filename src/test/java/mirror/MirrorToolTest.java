package mirror;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.PaintEngine;
import net.evretro.paintlib.model.DrawModel;

/** The mirror tool's mirrored copies of what a stroke touched. */
@RunWith(RobolectricTestRunner.class)
public class MirrorToolTest {
    /** The rect, within a pixel of the corners (the copies are widened outward to whole pixels). */
    public static void near(Rect rect, int left, int top, int right, int bottom) {
        assertTrue(rect.toString(), Math.abs(rect.left - left) <= 1 && Math.abs(rect.top - top) <= 1
                && Math.abs(rect.right - right) <= 1 && Math.abs(rect.bottom - bottom) <= 1);
    }

    @Test
    public void aStrokeIsMirroredAcrossTheAxisAndIntoEachSection() {
        PaintEngine.getInstance().getStrokeBufferA().setup(100, 100, 100, 100, 0f, 0f, 1f);
        MirrorTool mirror = new MirrorTool();
        Rect stroke = new Rect(10, 20, 30, 40);

        DrawModel.MirrorInfo.Builder axis = DrawModel.MirrorInfo.newBuilder().setMirrorType(2).setCenterX(50).setCenterY(50).setAngle(90);
        List<Rect> copies = mirror.computeMirrorRects(stroke, 100, 100, axis);
        near(copies.get(0), 10, 60, 30, 80);
        assertTrue(copies.get(1).isEmpty());

        DrawModel.MirrorInfo.Builder quarters = axis.clone().setMirrorType(3);
        copies = mirror.computeMirrorRects(stroke, 100, 100, quarters);
        near(copies.get(0), 10, 60, 30, 80);
        near(copies.get(1), 70, 20, 90, 40);
        near(copies.get(2), 70, 60, 90, 80);

        DrawModel.MirrorInfo.Builder radial = axis.clone().setMirrorType(4).setSectionCount(4).setAngle(0);
        copies = mirror.computeMirrorRects(stroke, 100, 100, radial);
        near(copies.get(0), 60, 10, 80, 30);
        near(copies.get(1), 70, 60, 90, 80);
        near(copies.get(2), 20, 70, 40, 90);
        assertTrue(copies.get(3).isEmpty());

        assertNull(mirror.computeMirrorRects(stroke, 100, 100, DrawModel.MirrorInfo.newBuilder()));
    }
}
