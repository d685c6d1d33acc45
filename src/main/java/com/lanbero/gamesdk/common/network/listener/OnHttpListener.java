/*
 * HttpRequest calls onStart first, then onSucceed or onFail followed by onEnd; when the bound
 * activity has died, onDead replaces all three.
 */
package com.lanbero.gamesdk.common.network.listener;

import okhttp3.Call;

/** The result of a request, on the main thread; T is the type the response's JSON is read into. */
public interface OnHttpListener<T> {
    void onSucceed(T result);

    void onFail(Exception e);

    default void onStart(Call call) {
    }

    default void onEnd(Call call) {
    }

    /** The activity the request was bound to is gone: no result is delivered. */
    default void onDead() {
    }
}
