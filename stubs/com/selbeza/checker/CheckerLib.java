// Stand-in for CheckerLib, a native tamper watcher (its library is not in this repository). It watches nothing and
// reports nothing.
package com.selbeza.checker;

public final class CheckerLib {
    private static final CheckerLib INSTANCE = new CheckerLib();

    public static CheckerLib getInstance() {
        return INSTANCE;
    }

    public void watch(WatchCallback callback) {
    }

    public interface WatchCallback {
        void onResult(int errorCode);
    }
}
