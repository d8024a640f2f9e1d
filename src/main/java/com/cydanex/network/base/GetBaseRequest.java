/*
 * Runs one Observable of response entities through an optional converter and hands the result to a
 * callback. A subclass stores the source with get(), converter() sets the mapping and retypes the
 * request, and callBack() subscribes. Mapping runs on the io scheduler and the callbacks run on
 * the Android main thread. cancel() unsubscribes the Subscription that callBack stored, so calling
 * it before callBack does nothing.
 */
package com.cydanex.network.base;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ConvertException;
import com.cydanex.network.model.IBaseRequest;
import com.cydanex.network.model.ICallBack;
import com.cydanex.network.model.IConverter;
import com.cydanex.network.model.ResponseError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GetBaseRequest<S> implements IBaseRequest<S> {

    /**
     * Set by get(); callBack throws IllegalStateException while it is still null.
     */
    private Observable<? extends ResponseEntity> mObservable;
    private IConverter<ResponseEntity, S> mConverter;
    private Subscription mSubscription;

    protected void get (Observable<? extends ResponseEntity> observable) {
        this.mObservable = observable;
    }

    /**
     * The converter sets the result type: the request is returned as the caller's request type
     * (GaltaviaGetRequest&lt;T&gt; ...) with that result type.
     */
    @SuppressWarnings("unchecked")
    public <R extends GetBaseRequest<T>, T> R converter (IConverter<? extends ResponseEntity, T> converter) {
        // Unchecked cast: the same object is returned and only its static type changes, so R must
        // match the object's real class or the caller's assignment fails with ClassCastException.
        this.mConverter = (IConverter<ResponseEntity, S>) converter;
        return (R) this;
    }

    public GetBaseRequest<S> callBack () {
        // Starts the request with no callback, so both the result and any error are dropped.
        return callBack(null);
    }

    public GetBaseRequest<S> callBack(final ICallBack<S, ResponseError> callBack) {
        if (mObservable == null) {
            throw new IllegalStateException("must call Request api first");
        }
        mSubscription = mObservable.map(new Func1<ResponseEntity, S>() {
            @Override
            public S call(ResponseEntity responseEntity) {
                // Without a converter no success check runs, and onSuccess receives null.
                if (mConverter != null) {
                    // 判断请求结果是否成功
                    if (!responseEntity.isSuccess()) {
                        // A failed entity is thrown inside map, so it reaches onError and
                        // onFailure instead of onSuccess.
                        throw ConvertException.create(responseEntity);
                    }
                    try {
                        return mConverter.convert(responseEntity);
                    } catch (Error error) {
                        // Only Error is wrapped here; a RuntimeException from convert reaches
                        // onError unchanged.
                        throw ConvertException.create(error);
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<S>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (callBack != null) {
                    callBack.onFailure(ResponseError.convert(e));
                }
            }

            @Override
            public void onNext(S response) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }
        });
        return this;
    }

    @Override
    public void cancel() {
        // Null until callBack has run.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
