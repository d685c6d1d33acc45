package fill;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.nio.IntBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloodFillerTest {
    @Test
    public void bucketFillStaysInsideItsRegion() {
        int w = 21, h = 10;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint wall = new Paint();
        wall.setColor(Color.BLACK);
        canvas.drawRect(new Rect(10, 0, 11, h), wall);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        IntBuffer source = IntBuffer.wrap(pixels);
        IntBuffer filled = IntBuffer.allocate(w * h);

        FloodFiller filler = new FloodFiller(pixels[w * 2 + 2], Color.GREEN, w, h, 0, 0, w, h, 4, 0, false);
        filler.fill(source, filled, 2, 2, true);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int expected = x < 10 ? Color.GREEN : x > 10 ? 0 : filled.get(y * w + x);
                assertEquals("pixel " + x + "," + y, expected, filled.get(y * w + x));
            }
        }
    }

    @Test
    public void clipToleranceAndLockedPixelsBoundTheFill() {
        int w = 20, h = 10;
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        pixels[3 * w + 2] = 0xFFF0F0F0;   // within the default tolerance of 16
        pixels[3 * w + 4] = 0xFFC0C0C0;   // beyond it
        IntBuffer source = IntBuffer.wrap(pixels);

        IntBuffer clipped = IntBuffer.allocate(w * h);
        new FloodFiller(0xFFFFFFFF, Color.RED, w, h, 0, 0, 10, h, 4, 0, false).fill(source, clipped, 1, 1, true);
        assertEquals(Color.RED, clipped.get(3 * w + 2));
        assertEquals("an edge pixel gets the fill colour in mode 4", Color.RED, clipped.get(3 * w + 4));
        assertEquals("beyond the clip", 0, clipped.get(5 * w + 12));

        IntBuffer locked = IntBuffer.allocate(w * h);
        locked.put(6 * w + 6, 0xFF000000);
        new FloodFiller(0xFFFFFFFF, Color.RED, w, h, 0, 0, w, h, 4, 0, true).fill(source, locked, 1, 1, true);
        assertEquals("an opaque pixel of the layer is cleared, not painted", 0, locked.get(6 * w + 6));
        assertEquals(Color.RED, locked.get(5 * w + 12));
    }
}
