/*
 * Public mutable state the canvas reads directly: active sends touches to shapes, and mode chooses
 * the shape. updateShape ignores its argument and only sets dirty, which nothing in this class
 * clears.
 */
package net.evretro.paintlib.module;

/** The shape tool: which shape a drag draws, and whether the shape on screen needs rebuilding. */
public class ShapeModule {

    public enum Mode {
        LINE, RECTANGLE, ELLIPSE, FILL_RECTANGLE, FILL_ELLIPSE
    }

    public Mode mode = Mode.LINE;
    public int sides;
    public boolean active;
    public boolean dirty;

    public void setMode(Mode mode, int sides) {
        this.mode = mode;
        this.sides = sides;
    }

    /** Marks the shape on screen for rebuilding with the tool's current settings. */
    public void updateShape(boolean closed) {
        dirty = true;
    }
}
