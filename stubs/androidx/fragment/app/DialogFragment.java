// Stand-in for androidx.fragment (served only as an AAR, which Maven's class path cannot take): the platform dialog
// fragment, which the activities host through getFragmentManager().
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
}
