/*
 * A process-wide singleton holding one subject. post pushes an event to whoever is subscribed at
 * that moment. toObservable filters the stream down to one class.
 */
package com.bellavan.medic.familycare.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus: post an event, and every subscriber of its class gets it.
 */
public class RxBus {
    private static volatile RxBus mInstance;
    /**
     * SerializedSubject lets several threads call onNext. PublishSubject keeps no history, so
     * events posted before subscribing are never seen.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        // Double-checked locking: volatile lets the unlocked first check see a fully built
        // instance, and the inner check stops two threads from both creating one.
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
