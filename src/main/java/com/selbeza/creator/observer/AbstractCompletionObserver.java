/*
 * Base RxJava observer whose completion does nothing, so subclasses only need to implement onNext
 * and onError.
 */
package com.selbeza.creator.observer;

import io.reactivex.rxjava3.observers.DisposableObserver;

public abstract class AbstractCompletionObserver<T> extends DisposableObserver<T> {

    @Override
    public void onComplete() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
