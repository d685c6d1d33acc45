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
}
