/*
 * Adapts an RxJava 1 Subscriber to two abstract callbacks. onNext forwards the value, onError
 * turns the throwable into text, and onCompleted does nothing. A cancel action can also
 * unsubscribe the call.
 */
package com.bellavan.medic.familycare.utils;

import android.content.Context;

import com.bellavan.medic.familycare.listener.ProgressCancelListener;

import rx.Subscriber;

/**
 * The subscriber every web call hands to WebService.getRxjava. Callers show their own loading
 * dialog and get the reply in _onNext, or the error text (never null) in _onError.
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {
    private Context mContext;

    public ProgressSubscriber(Context context) {
        mContext = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // An exception without a message, such as a bare NullPointerException, falls back to
        // toString, which starts with the class name.
        _onError(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onCancelProgress() {
        // After unsubscribing, no further onNext or onError is delivered, so the reply to a
        // cancelled call is dropped.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
