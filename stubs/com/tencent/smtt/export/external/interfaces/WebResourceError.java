// Stand-in for Tencent X5 (a browser engine host that is not rebuilt), over the system android.webkit WebView.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
