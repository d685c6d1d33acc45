/*
 * Holds four public floats that callers read and write directly; the constructor takes them in row
 * order, top row first.
 */
package math;

/**
 * A 2x2 matrix, row by row: m00 m01 over m10 m11. PointDef multiplies points by it and builds
 * one from a point's outer product.
 */
public class Matrix2 {
    public float m00;
    public float m01;
    public float m10;
    public float m11;

    public Matrix2(float m00, float m01, float m10, float m11) {
        this.m00 = m00;
        this.m01 = m01;
        this.m10 = m10;
        this.m11 = m11;
    }
}
