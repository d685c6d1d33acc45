/*
 * Callbacks the web fragment uses for scheme URLs from the page and for the back button's route
 * pop.
 */
package com.selbeza.creator.ingameweb;

import com.selbeza.creator.CocosActivity;
import com.tencent.smtt.sdk.WebView;

public interface InGameWebHandler {
    void handleUrlScheme(WebView webView, CocosActivity cocosActivity, String scheme);

    void popWebRoute(WebView webView, CocosActivity cocosActivity);
}
