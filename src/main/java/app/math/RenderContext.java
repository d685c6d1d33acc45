/*
 * A mutable four-float point; set writes all four components and returns the same object so calls
 * can chain.
 */
package app.math;

/** A 4-component vector (x, y, z, w): a point the brush and mirror matrices transform. */
public class RenderContext {
    public float x;
    public float y;
    public float z;
    public float w;

    public RenderContext set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }
}
