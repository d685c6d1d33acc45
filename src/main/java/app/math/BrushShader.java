/*
 * Wraps a 16-float matrix that the android.opengl.Matrix calls change in place, starting from
 * identity. transform copies the point into a private array first, because multiplyMV must not
 * write into its own input. So in and out may be the same RenderContext, and scratch only ever
 * receives the product.
 */
package app.math;

import android.opengl.Matrix;

/**
 * A 4x4 matrix built as OpenGL builds one: each translate, scale and rotate multiplies on the right, so the last
 * one given is the first applied to a point.
 */
public class BrushShader {
    /**
     * Column-major, as android.opengl.Matrix reads it; every call uses offset 0.
     */
    private final float[] matrix = new float[16];
    private final float[] input = new float[4];

    public BrushShader() {
        setIdentity();
    }

    public void setIdentity() {
        Matrix.setIdentityM(matrix, 0);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(matrix, 0, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(matrix, 0, x, y, z);
    }

    /** Rotates by an angle in degrees about the axis (x, y, z). */
    public void rotate(float degrees, float x, float y, float z) {
        Matrix.rotateM(matrix, 0, degrees, x, y, z);
    }

    /** out = this matrix times in; scratch (4 floats) holds the product on the way. */
    public void transform(RenderContext in, RenderContext out, float[] scratch) {
        input[0] = in.x;
        input[1] = in.y;
        input[2] = in.z;
        input[3] = in.w;
        // The product goes to scratch, never to input, so the two arrays never overlap.
        Matrix.multiplyMV(scratch, 0, matrix, 0, input, 0);
        out.set(scratch[0], scratch[1], scratch[2], scratch[3]);
    }
}
