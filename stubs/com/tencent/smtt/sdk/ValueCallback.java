// Stand-in for Tencent X5 (a browser engine host that is not rebuilt), over the system android.webkit WebView.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
