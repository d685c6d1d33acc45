package com.selbeza.creator.observer;

import io.reactivex.rxjava3.observers.e_2;

/**
 * Subclasses need only handle items and errors; completion does nothing.
 */
public abstract class AbstractCompletionObserver<T> extends e_2<T> {

    @Override
    public void onComplete() {
    }

    @Override
    protected void b() {
        super.b();
    }
}
