// Stand-in for the Cocos2d-x engine (a game engine host that is not rebuilt). The game's JS side is not here: evalString hands each script
// to the JS-side listener that is set (a test, or nothing).
package org.cocos2dx.lib;

import java.util.function.Consumer;

public final class Cocos2dxJavascriptJavaBridge {
    private static volatile Consumer<String> jsSide;

    /** The JS side that receives the scripts Java sends. */
    public static void setJsSide(Consumer<String> listener) {
        jsSide = listener;
    }

    public static int evalString(String script) {
        Consumer<String> listener = jsSide;
        if (listener != null) {
            listener.accept(script);
        }
        return 0;
    }
}
