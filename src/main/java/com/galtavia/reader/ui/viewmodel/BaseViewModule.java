/*
 * Base for data-binding view models that keeps a list of in-flight network requests so they can be
 * cancelled together. Subclasses add a request with attachRequest when they send it and remove it
 * with detachRequest once it completes, and destroyModule cancels whatever is still listed.
 * ViewStyle holds observable load and result statuses, both starting at -1.
 */
package com.galtavia.reader.ui.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.ObservableInt;

import com.cydanex.network.model.IRequest;

import java.util.ArrayList;
import java.util.List;

public class BaseViewModule extends BaseObservable {
    private List<IRequest> mRequestList;

    private Context context;

    public BaseViewModule(Context context) {
        mRequestList = new ArrayList<IRequest>();
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Cancels each listed request, skipping null entries, then clears the list, so a second call
     * cancels nothing.
     */
    public void destroyModule() {
        if (mRequestList != null) {
            for (IRequest request : mRequestList) {
                if (request != null)
                    request.cancel();
            }
            mRequestList.clear();
        }
    }

    protected void attachRequest(IRequest request) {
        mRequestList.add(request);
    }

    protected void detachRequest(IRequest request) {
        if (mRequestList.contains(request))
            mRequestList.remove(request);
    }

    public class ViewStyle {
        /**
         * Holds the kind of load last started by a subclass; stays -1 until a load sets it.
         */
        public final ObservableInt loadStatus = new ObservableInt(-1);

        /**
         * 0:请求成功，有数据，1:空数据，2:请求失败
         */
        public final ObservableInt resultStatus = new ObservableInt(-1);
    }
}
