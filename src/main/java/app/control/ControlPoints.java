/*
 * A class that cannot be instantiated, used only to group the enum of roles that a tool's canvas
 * handle can take.
 */
package app.control;

/** The handles a tool shows on the canvas. */
public final class ControlPoints {

    private ControlPoints() {
    }

    /** What a handle does: the ends of the mirror axis, or a corner of a box. */
    public enum PointRole {
        START, END, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT
    }
}
