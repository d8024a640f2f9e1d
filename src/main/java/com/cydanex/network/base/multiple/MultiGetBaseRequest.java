/*
 * Chains two dependent requests. The first Observable's item is converted to F2. F2 is turned into
 * a second request Observable, which flatMap subscribes to. Each second result is converted to S2
 * and handed to the callback on the Android main thread. Subscription happens on the io scheduler.
 * A subclass sets the first source with build(), the three converters are set in any order before
 * callBack(), and cancel() unsubscribes the whole chain.
 */
package com.cydanex.network.base.multiple;

import com.cydanex.network.model.ConvertException;
import com.cydanex.network.model.ICallBack;
import com.cydanex.network.model.IConverter;
import com.cydanex.network.model.ResponseError;
import com.cydanex.network.model.multiple.IMultipleRequest;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MultiGetBaseRequest<F1, F2, S1, S2> implements IMultipleRequest<F1, F2, S1, S2> {

    private Observable<F1> mObservable;
    private IConverter<F1, F2> mFirstConvert;
    /**
     * Builds the second request from the first result; this is what makes the second call depend
     * on the first.
     */
    private IConverter<F2, Observable<S1>> mRequestConverter;
    private IConverter<S1, S2> mSecondConverter;
    // 运行时
    private Subscription mSubscription;

    // 第一次请求
    protected MultiGetBaseRequest<F1, F2, S1, S2> build(Observable<F1> observable) {
        mObservable = observable;
        return this;
    }

    public MultiGetBaseRequest<F1, F2, S1, S2> firstConverter(IConverter<F1, F2> firstConverter) {
        this.mFirstConvert = firstConverter;
        return this;
    }

    public MultiGetBaseRequest<F1, F2, S1, S2> requestConverter(IConverter<F2, Observable<S1>> requestConverter) {
        this.mRequestConverter = requestConverter;
        return this;
    }

    public MultiGetBaseRequest<F1, F2, S1, S2> converter(IConverter<S1, S2> converter) {
        this.mSecondConverter = converter;
        return this;
    }

    // 第二次发起请求，callback为最终回调
    public MultiGetBaseRequest<F1, F2, S1, S2> callBack(final ICallBack<S2, ResponseError> callBack) {
        if (mObservable == null) {
            throw new IllegalStateException("must call Request api first");
        }
        mSubscription = mObservable.map(new Func1<F1, F2>() {
            @Override
            public F2 call(F1 first) {
                // With no first converter, null is passed on as F2.
                if (mFirstConvert != null) {
                    try {
                        return mFirstConvert.convert(first);
                    } catch (Error error) {
                        throw ConvertException.create(error);
                    }
                }
                return null;
            }
        }).flatMap(new Func1<F2, Observable<S1>>() {
            @Override
            public Observable<S1> call(F2 f2) {
                if (mRequestConverter != null) {
                    try {
                        return mRequestConverter.convert(f2);
                    } catch (Error error) {
                        throw ConvertException.create(error);
                    }
                }
                // Reached only when requestConverter is unset.
                return null;
            }
        }).map(new Func1<S1, S2>() {
            @Override
            public S2 call(S1 s1) {
                // With no final converter, onSuccess receives null for each second result.
                if (mSecondConverter != null) {
                    try {
                        return mSecondConverter.convert(s1);
                    } catch (Error error) {
                        // Only Error is wrapped at each step; runtime exceptions go to onError
                        // unwrapped.
                        throw ConvertException.create(error);
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<S2>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callBack != null) {
                    // An error at any step stops the chain and is reported here once.
                    callBack.onFailure(ResponseError.convert(e));
                }
            }

            @Override
            public void onNext(S2 s2) {
                if (callBack != null) {
                    callBack.onSuccess(s2);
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
