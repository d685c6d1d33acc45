// Stand-in for Flutter's engine (a host that is not rebuilt): the activity handed to ActivityAware plugins.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Holds only the activity, unlike Flutter's binding, which also takes activity-result listeners.
 */
public final class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
