/*
 * Forwards each of the five callbacks, the default ones included, to a wrapped listener, and does
 * nothing at all when that listener is null.
 */
package com.lanbero.gamesdk.common.network.listener;

import okhttp3.Call;

/** Hands every callback on to the listener it wraps; the response is read into that listener's type. */
public class HttpCallback<T> implements OnHttpListener<T> {
    private final OnHttpListener<T> listener;

    public HttpCallback(OnHttpListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Lets resultType reach the wrapped listener's type argument, because this class's own
     * argument is the type variable T and would read as Object.
     */
    public OnHttpListener<T> getListener() {
        return listener;
    }

    @Override
    public void onSucceed(T result) {
        if (listener != null) {
            listener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (listener != null) {
            listener.onFail(e);
        }
    }

    @Override
    public void onStart(Call call) {
        if (listener != null) {
            listener.onStart(call);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (listener != null) {
            listener.onEnd(call);
        }
    }

    @Override
    public void onDead() {
        if (listener != null) {
            listener.onDead();
        }
    }
}
