/*
 * Holds one static context, which is null until init runs.
 */
package cn.zenvano.painttools.utils;

import android.content.Context;

/**
 * Keeps the application context, so that code without a context can read resources.
 */
public class ResourceUtils {

    private static Context context;

    public static void init(Context ctx) {
        // Storing the application context avoids pinning an activity; if there is none, ctx itself
        // is kept.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
