// Stand-in for androidx.fragment (served only as an AAR, which Maven's class path cannot take): the platform
// fragment, which the activities host through getFragmentManager().
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
