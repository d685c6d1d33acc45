/*
 * Splits a packed ARGB int into bytes in red, green, blue, alpha order and scales them to floats
 * from 0 to 1, optionally with an extra alpha factor or with the colour premultiplied.
 */
package app.filter.render;

/**
 * Splits packed ARGB colour ints into the red, green, blue, alpha order that the shader programs'
 * colour uniforms take.
 */
public class ColorUtil {

    public static int[] splitArgb(int color) {
        // 0xFF336699 gives 51, 102, 153, 255; the unsigned shift keeps an alpha of 0x80 at 128
        // instead of sign-extending it to -128.
        return new int[] { (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, color >>> 24 };
    }

    /** The colour as floats from 0 to 1, red first and alpha last. */
    public static float[] toRgba(int color) {
        int[] argb = splitArgb(color);
        return new float[] { argb[0] / 255f, argb[1] / 255f, argb[2] / 255f, argb[3] / 255f };
    }

    /** As toRgba, with the colour's own alpha scaled by alpha. */
    public static float[] toRgbaWithAlpha(int color, float alpha) {
        float[] rgba = toRgba(color);
        rgba[3] *= alpha;
        return rgba;
    }

    /** As toRgba, with red, green and blue multiplied by the alpha. */
    public static float[] toPremultipliedFloats(int color) {
        // For 0x80FF0000, alpha is 128/255, about 0.502, and red goes from 1.0 to about 0.502.
        float[] rgba = toRgba(color);
        for (int i = 0; i < 3; i++) {
            rgba[i] *= rgba[3];
        }
        return rgba;
    }
}
