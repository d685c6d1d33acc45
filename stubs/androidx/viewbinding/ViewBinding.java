// Stand-in for androidx.viewbinding (served only as an AAR, which Maven's class path cannot take).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
