/*
 * Turns a view's click listener into an RxJava 1 Observable of that view. Each subscription
 * installs its own listener, replacing any listener already set on the view. Unsubscribing clears
 * the view's listener entirely, so it also removes a listener set later by other code.
 */
package com.galtavia.reader.framework.rx.rx1;

import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ViewClickObservable extends Observable<View> {

    protected ViewClickObservable(final View view) {
        super(new OnSubscribe<View>() {
            @Override
            public void call(Subscriber<? super View> subscriber) {
                Linstener linstener = new Linstener(view, subscriber);
                view.setOnClickListener(linstener);
                // Adding the listener to the subscriber makes unsubscribing that subscriber call
                // Linstener.unsubscribe, which detaches the click listener.
                subscriber.add(linstener);
            }
        });
    }

    static final class Linstener implements View.OnClickListener, Subscription {

        private final View view;
        private final Subscriber<? super View> observer;
        private boolean unsubscribed;

        public Linstener(View view, Subscriber<? super View> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View view) {
            // Once the flag is set, clicks are not forwarded to the observer.
            if (!isUnsubscribed()) {
                observer.onNext(view);
            }
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            view.setOnClickListener(null);
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }

}
