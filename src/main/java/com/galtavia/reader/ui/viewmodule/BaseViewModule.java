/*
 * Observable base for view modules: it holds the Context and BaseView passed to the constructor,
 * exposes them through getters, and forwards request attach and finish calls to that view.
 */
package com.galtavia.reader.ui.viewmodule;

import android.content.Context;
import android.databinding.BaseObservable;

import com.cydanex.network.model.IRequest;
import com.galtavia.reader.ui.view.BaseView;

public class BaseViewModule<T extends BaseView> extends BaseObservable {
    private Context context;
    private T baseView;

    public BaseViewModule(Context context, T baseView){
        this.context = context;
        this.baseView = baseView;
    }

    public T getView(){
        return baseView;
    }

    public Context getContext(){
        return context;
    }

    /**
     * Does nothing here; subclasses may override it as a teardown step.
     */
    public void destroyModule(){

    }

    public void attachRequest(IRequest request){
        // With a null view, both request calls are dropped silently.
        if(baseView != null) baseView.attachRequest(request);
    }

    public void finishRequest(IRequest request){
        if(baseView != null) baseView.finishRequest(request);
    }

}
