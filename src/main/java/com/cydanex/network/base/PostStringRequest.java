/*
 * Holds an RxJava Observable of a String response and, once a callback is attached, subscribes to
 * it on the io scheduler with results delivered on the Android main thread. Each emitted string
 * goes to onSuccess, and any error is turned into a ResponseError by ResponseError.convert and
 * passed to onFailure. post must be called before callBack, and cancel unsubscribes whatever
 * subscription the latest callBack call created.
 */
package com.cydanex.network.base;

import com.cydanex.network.base.postbody.PostBody;
import com.cydanex.network.model.IBaseRequest;
import com.cydanex.network.model.ICallBack;
import com.cydanex.network.model.ResponseError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostStringRequest extends PostBody implements IBaseRequest<String> {

    private Observable<String> mObservable;
    private Subscription mSubscription;

    protected void post(Observable<String> request){
        this.mObservable = request;
    }

    /**
     * Each call subscribes again and overwrites mSubscription, so cancel stops only the most
     * recent subscription.
     */
    public PostStringRequest callBack(final ICallBack<String, ResponseError> callBack) {

        if(mObservable == null){
            throw new IllegalStateException("must call Request api first");
        }

        this.mSubscription = mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With a null callback the subscription still runs, and its results and
                        // errors are dropped.
                        if(callBack != null){
                            callBack.onFailure(ResponseError.convert(e));
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        if(callBack != null){
                            callBack.onSuccess(response);
                        }
                    }
                });
        return this;
    }

    @Override
    public void cancel() {
        if(mSubscription != null){
            mSubscription.unsubscribe();
        }
    }
}
