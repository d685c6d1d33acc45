/*
 * A plain holder of one gradient stop; position starts at the origin and percent at zero.
 */
package net.evretro.paintlib.module.gradient;

import android.graphics.PointF;

/** One control point of a gradient fill: its colour, where it sits, and how far along it is. */
public class GradientPoint {
    public int color;
    public boolean isEndPoint;
    public float percent;
    public PointF position = new PointF();
}
