/*
 * Turns scheme URLs from the in-game web page into game actions. Both known schemes close the web
 * fragment, and the bug-report scheme also emits a bugReport event into the game's script runtime.
 * Back navigation calls the page's own popRoute function.
 */
package com.selbeza.creator.ingameweb;

import com.selbeza.creator.CocosActivity;
import com.tencent.smtt.sdk.WebView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DefaultInGameWebHandler implements InGameWebHandler {

    /**
     * 游戏内web发送的scheme
     */
    @Override
    public void handleUrlScheme(WebView webView, CocosActivity cocosActivity, String scheme) {
        // contentEquals needs an exact, full match, and any unknown scheme is ignored.
        if (scheme.contentEquals(InGameWebConstants.BUG_REPORT_SCHEME)) {
            cocosActivity.removeInGameWebFragment();
            // The fragment is removed first, and the script emit is then posted to the GL thread
            // rather than run on the calling thread.
            cocosActivity.runOnGLThread(DefaultInGameWebHandler::emitBugReport);
        } else if (scheme.contentEquals(InGameWebConstants.END_SCHEME)) {
            cocosActivity.removeInGameWebFragment();
        }
    }

    private static void emitBugReport() {
        Cocos2dxJavascriptJavaBridge.evalString("cc.director.emit(\"bugReport\");");
    }

    @Override
    public void popWebRoute(WebView webView, CocosActivity cocosActivity) {
        webView.evaluateJavascript("window.popRoute();", null);
    }
}
