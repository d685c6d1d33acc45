/*
 * Reads one pending OpenGL error flag and logs its code in hex; check holds the logic, and the
 * other three methods only call it.
 */
package app.filter.render;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Logs any pending OpenGL error. The callers use four names for the same check.
 */
public final class GlErrorChecker {
    private static final String TAG = "GlErrorChecker";

    public static void check() {
        // glGetError returns and clears a single flag, so further pending errors need further
        // calls.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // GL_INVALID_ENUM, for example, logs as "glError 0x500".
            Log.e(TAG, "glError 0x" + Integer.toHexString(error));
        }
    }

    public static void checkError() {
        check();
    }

    public static void checkGlError() {
        check();
    }

    public static void a() {
        check();
    }
}
