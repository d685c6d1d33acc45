// Stand-in for androidx.core's ContextCompat (served only as an AAR, which Maven's class path cannot take): the
// platform call it wraps.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
