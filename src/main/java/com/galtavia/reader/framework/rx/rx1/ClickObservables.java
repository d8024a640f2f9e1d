package com.galtavia.reader.framework.rx.rx1;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class ClickObservables {

    /**
     * Returns an emitter whose subscriber forwards to action1 only the first value in each 500 ms
     * window; later values inside that window are dropped.
     */
    public static <T> ClickEmitter generateObservable(Action1<? super T> action1) {
        final ClickEmitter delegate = new ClickEmitter();

        Subscription subscription = Observable.unsafeCreate(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Runs during the subscribe call below, so the subscriber is stored in delegate
                // before the method returns.
                delegate.setSubscriber(subscriber);
            }
        })
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(action1);

        delegate.setSubscription(subscription);
        return delegate;
    }
}
