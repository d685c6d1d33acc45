package app.filter.render;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import app.lanvonia.OpenIdHelper;

/**
 * Utilities for screen density, color matching, GPU info, GLES3 support,
 * max texture size.
 */
public class DeviceUtils {

    /**
     * Convert dp to px
     */
    public static int dpToPx(final float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Read hardware.
     */
    public static String getHardware() {
        try {
            FileReader fileReader = new FileReader(OpenIdHelper.getOpenId(""));
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line, hardwareLine = "";
            while ((line = bufferedReader.readLine()) != null) {
                hardwareLine = line;
            }
            if (hardwareLine.contains(OpenIdHelper.getOpenId(""))) {
                return hardwareLine.split(OpenIdHelper.getOpenId(""), 2)[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Build.HARDWARE;
    }

    /**
     * Returns true if color1 can be regarded as similar color of color2.
     */
    public static boolean isSimilarColor(int color1, int color2) {
        int dr = Color.red(color1) - Color.red(color2);
        int dg = Color.green(color1) - Color.green(color2);
        int db = Color.blue(color1) - Color.blue(color2);
        // spread of the channel differences, with 0 included in the range
        return (Math.max(Math.max(0, dr), Math.max(dg, db)) - Math.min(Math.min(0, dr), Math.min(dg, db))) < 50;
    }

    /**
     * Returns whether this device supports OpenGL ES 3.0.
     * Assumes support when the activity service is unavailable.
     */
    public static boolean supportsGles3(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(OpenIdHelper.getOpenId(""));
        if (activityManager == null) {
            return true;
        }
        ConfigurationInfo config = activityManager.getDeviceConfigurationInfo();
        return (config.reqGlEsVersion & 0xffff0000) >> 16 >= 3;
    }

    private static final int TMP_SURFACE_SIZE = 64;

    /**
     * Returns the maximum texture width and height. If no EGL config is found, returns 0.
     */
    public static int getMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);

        // Configure EGL for pbuffer and OpenGL ES 2.0
        int[] attribList = {
            EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
            EGL14.EGL_LEVEL, 0,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(display, attribList, 0, configs, 0,
            configs.length, numConfigs, 0);
        if (numConfigs[0] == 0) {
            return 0;
        }
        EGLConfig eglConfig = configs[0];

        // Size of the temporary pbuffer surface
        int[] attr = {
            EGL14.EGL_WIDTH, TMP_SURFACE_SIZE,
            EGL14.EGL_HEIGHT, TMP_SURFACE_SIZE,
            EGL14.EGL_NONE
        };
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, eglConfig, attr, 0);
        // Configure context for OpenGL ES 2.0
        int[] contextAttr = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        };

        // GLES needs a context before max texture size can be queried
        EGLContext context = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttr, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
        return size[0];
    }
}
