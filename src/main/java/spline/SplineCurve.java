package spline;

/** The spline through a curves channel's control points (ChannelData keeps none: it sets nothing on it). */
public class SplineCurve {
}
