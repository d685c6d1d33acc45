/*
 * IDLE is the only state defined, so a ToolState is always IDLE.
 */
package tool;

/** What the canvas is doing with the touch input. */
public enum ToolState {
    IDLE
}
