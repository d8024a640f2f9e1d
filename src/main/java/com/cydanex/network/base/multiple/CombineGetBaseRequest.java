/*
 * Combines two independent Observables into one result. first() and second() store the sources,
 * converter() sets how a pair of results becomes Z, and callBack() zips them. The pairs are
 * converted, and the result goes to the callback on the Android main thread, with subscription on
 * the io scheduler. cancel() unsubscribes the zipped stream.
 */
package com.cydanex.network.base.multiple;

import com.cydanex.network.model.ConvertException;
import com.cydanex.network.model.ICallBack;
import com.cydanex.network.model.ResponseError;
import com.cydanex.network.model.multiple.ICombineRequest;
import com.cydanex.network.model.multiple.IConverter2;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CombineGetBaseRequest<X, Y, Z> implements ICombineRequest<X, Y, Z> {

    private Observable<X> mFirst;
    private Observable<Y> mSecond;
    private IConverter2<X, Y, Z> mConverter;

    private Subscription mSubscription;

    public CombineGetBaseRequest<X, Y, Z> first(Observable<X> first) {
        this.mFirst = first;
        return this;
    }

    public CombineGetBaseRequest<X, Y, Z> second(Observable<Y> second) {
        this.mSecond = second;
        return this;
    }

    public CombineGetBaseRequest<X, Y, Z> converter(IConverter2<X, Y, Z> converter) {
        this.mConverter = converter;
        return this;
    }

    public ICombineRequest<X, Y, Z> callBack(final ICallBack<Z, ResponseError> callback) {
        // Both sources are required; the converter is optional.
        if (mFirst == null || mSecond == null) {
            throw new IllegalStateException("must call Request api first");
        }
        // zip waits until both sources have emitted and pairs their items in order. If one source
        // emits two items and the other emits one, only one pair reaches the converter.
        mSubscription = Observable.zip(mFirst, mSecond, new Func2<X, Y, Z>() {
            @Override
            public Z call(X x, Y y) {
                // Missing converter: onSuccess is called with null.
                if (mConverter != null) {
                    try {
                        return mConverter.convert(x, y);
                    } catch (Error error) {
                        // Only Error is wrapped; other exceptions from convert reach onError as
                        // they are.
                        throw ConvertException.create(error);
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Z>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                if (callback != null) {
                    // An error from either source ends the zip and is reported once here.
                    callback.onFailure(ResponseError.convert(e));
                }
            }

            @Override
            public void onNext(Z z) {
                if (callback != null) {
                    callback.onSuccess(z);
                }
            }
        });
        return this;
    }

    @Override
    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
