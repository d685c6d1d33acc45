// Stand-in for the Cocos2d-x engine (a game engine host that is not rebuilt). Holds the game's activity.
package org.cocos2dx.lib;

public final class Cocos2dxHelper {
    private static Cocos2dxActivity activity;

    static void init(Cocos2dxActivity cocosActivity) {
        activity = cocosActivity;
    }

    public static Cocos2dxActivity getActivity() {
        return activity;
    }
}
