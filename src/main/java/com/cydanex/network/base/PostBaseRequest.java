/*
 * Does the same as the GET request for a POST source: a subclass stores the response Observable
 * with post(), converter() sets the mapping and retypes the request, and callBack() subscribes.
 * Entities are checked and converted on the io scheduler, and the callback runs on the Android
 * main thread. It also extends the empty PostBody base. Unlike the GET version, it has no
 * no-argument callBack, so the caller passes a callback or null.
 */
package com.cydanex.network.base;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.base.postbody.PostBody;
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

public class PostBaseRequest<S> extends PostBody implements IBaseRequest<S> {
    /**
     * Filled by a subclass through post(); it must be non-null before callBack is called.
     */
    private Observable<? extends ResponseEntity> mObservable;
    private IConverter<ResponseEntity, S> mConverter;
    private Subscription mSubscription;

    protected void post(Observable<? extends ResponseEntity> observable) {
        mObservable = observable;
    }

    /**
     * The converter sets the result type: the request is returned as the caller's request type
     * (GaltaviaPostRequest&lt;T&gt; ...) with that result type.
     */
    @SuppressWarnings("unchecked")
    public <R extends PostBaseRequest<T>, T> R converter(IConverter<? extends ResponseEntity, T> converter) {
        // Unchecked cast: only the compile-time result type changes, so R has to be this object's
        // actual class or the caller's assignment throws ClassCastException.
        mConverter = (IConverter<ResponseEntity, S>) converter;
        return (R) this;
    }

    public PostBaseRequest<S> callBack(final ICallBack<S, ResponseError> callback) {
        if (mObservable == null) {
            throw new IllegalStateException("must call Request api first");
        }
        mSubscription = mObservable.map(new Func1<ResponseEntity, S>() {
            @Override
            public S call(ResponseEntity responseEntity) {
                // With no converter set, the success flag is not checked and the callback gets
                // null.
                if (mConverter != null) {
                    // 判断请求结果是否成功
                    if (!responseEntity.isSuccess()) {
                        // Turns a reply that is not a success into an error, so it is routed to
                        // onFailure.
                        throw ConvertException.create(responseEntity);
                    }
                    try {
                        return mConverter.convert(responseEntity);
                    } catch (Error error) {
                        // Only Error is wrapped; runtime exceptions thrown by convert pass to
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
                        if (callback != null) {
                            callback.onFailure(ResponseError.convert(e));
                        }
                    }

                    @Override
                    public void onNext(S response) {
                        // A null callback makes the result silently discarded.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
        return this;
    }

    @Override
    public void cancel() {
        // After unsubscribing, neither onSuccess nor onFailure is delivered for this request.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
