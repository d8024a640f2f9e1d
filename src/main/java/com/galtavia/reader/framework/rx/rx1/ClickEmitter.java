/*
 * Holds the subscriber and the subscription that ClickObservables.generateObservable links
 * together. A caller can push values into the throttled stream through the subscriber and later
 * cancel it through the subscription.
 */
package com.galtavia.reader.framework.rx.rx1;

import rx.Subscriber;
import rx.Subscription;

public class ClickEmitter<T> {

    Subscriber<? super T> subscriber;
    Subscription subscription;

    public Subscriber<? super T> getSubscriber() {
        return subscriber;
    }

    public ClickEmitter<T> setSubscriber(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public ClickEmitter<T> setSubscription(Subscription subscription) {
        this.subscription = subscription;
        return this;
    }
}
