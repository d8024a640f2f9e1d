/*
 * Returns an Observable that emits the given view each time it is clicked.
 */
package com.galtavia.reader.framework.rx.rx1;

import android.view.View;

import rx.Observable;

public final class RxView {

    public static Observable<View> clicks(View widget) {
        return new ViewClickObservable(widget);
    }
}
