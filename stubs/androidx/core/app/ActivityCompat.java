// Stand-in for androidx.core's ActivityCompat (served only as an AAR, which Maven's class path cannot take): the
// platform call it wraps.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Platform call only; no pre-Marshmallow fallback.
        activity.requestPermissions(permissions, requestCode);
    }
}
