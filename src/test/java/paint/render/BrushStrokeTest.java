package paint.render;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.evretro.paintlib.model.BrushModel;

/** The stroke geometry the renderer builds from a line's points. */
@RunWith(RobolectricTestRunner.class)
public class BrushStrokeTest {
    @Test
    public void aLineIsResampledOneStepApartAndStampsFollowItsDirection() {
        BrushEngine stroke = new BrushEngine();
        stroke.moveTo(10f, 10f);
        stroke.lineTo(13f, 14f, 10);
        assertEquals(6, stroke.size());
        BrushEngine.StrokePoint last = stroke.getPoint(5);
        assertEquals(13f, last.getX(), 1e-5f);
        assertEquals(14f, last.getY(), 1e-5f);
        for (int i = 1; i < stroke.size(); i++) {
            BrushEngine.StrokePoint a = stroke.getPoint(i - 1);
            BrushEngine.StrokePoint b = stroke.getPoint(i);
            assertEquals(stroke.getStep(), Math.hypot(b.getX() - a.getX(), b.getY() - a.getY()), 1e-4);
        }

        BrushRenderer renderer = new BrushRenderer(null, 0, 0);
        BrushModel.Brush.Builder follow = BrushModel.Brush.newBuilder().setRotFlowFinger(true);
        assertEquals(Math.atan2(4, 3), renderer.computeFlowAngle(follow, stroke, 5, 0f, 0f, false), 1e-5);
        assertEquals(0.5f, renderer.computeFlowAngle(follow, stroke, 1, 0.5f, 0f, false), 1e-6);
        assertEquals(0.5f, renderer.computeFlowAngle(BrushModel.Brush.newBuilder(), stroke, 5, 0.5f, 0f, false), 1e-6);
    }
}
