/*
 * Lazily created singleton around the system clipboard service. init must run before getText2.
 * release drops the manager, so a later init fetches it again.
 */
package com.selbeza.creator.phone;

import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    private ClipboardManager clipboard;

    private ClipboardHelper() {}

    private static class ClipboardHolder {
        private static final ClipboardHelper INSTANCE = new ClipboardHelper();

        static ClipboardHelper getInstance() {
            return INSTANCE;
        }
    }

    public static ClipboardHelper getInstance() {
        return ClipboardHelper.ClipboardHolder.getInstance();
    }

    public String getText2() {
        StringBuilder sb = new StringBuilder();
        // Appends the text of the first item in the primary clip and returns an empty string when
        // there is no primary clip. An item whose getText is null appends the four characters
        // null.
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() >= 0) {
            sb.append(clipboard.getPrimaryClip().getItemAt(0).getText());
        }
        return sb.toString();
    }

    public void init(Context context) {
        // Repeated init calls keep the first manager until release is called.
        if (clipboard != null) {
            return;
        }
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void release() {
        clipboard = null;
    }
}
