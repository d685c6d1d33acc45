/*
 * The given rectangle is copied twice, so the start box and the current box share no object with
 * each other or with the caller's rectangle.
 */
package transform;

import android.graphics.Rect;

/** The box of a selection being moved or scaled: where it started and where it is now. */
public class TransformBox {
    private final Rect originalRect;
    private final Rect currentRect;

    public TransformBox(Rect rect) {
        originalRect = new Rect(rect);
        currentRect = new Rect(rect);
    }

    /**
     * Both getters return the held rectangles themselves, so editing one changes the box.
     */
    public Rect getOriginalRect() {
        return originalRect;
    }

    public Rect getCurrentRect() {
        return currentRect;
    }
}
