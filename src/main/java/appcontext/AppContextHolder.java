/*
 * Stores the Application taken from any context in a static field. getContext returns null until
 * init has run, and a later init replaces the stored value.
 */
package appcontext;

import android.app.Application;
import android.content.Context;

/** The application context, kept once the SDK is initialised, for code that has no context of its own. */
public final class AppContextHolder {
    private static Application app;

    private AppContextHolder() {
    }

    public static void init(Context context) {
        app = (Application) context.getApplicationContext();
    }

    public static Context getContext() {
        return app;
    }
}
