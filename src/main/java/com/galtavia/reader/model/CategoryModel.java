/*
 * Requests the category list and publishes the outcome through one LiveData that callers observe.
 * Each call to getCategoryList starts a new request but returns the same LiveData instance, so
 * observers receive every later result. A failed request posts null, so observers must treat null
 * as the error case.
 */
package com.galtavia.reader.model;

import android.arch.lifecycle.MutableLiveData;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.category.CategoryListInfo;

public class CategoryModel {
    private MutableLiveData<CategoryListInfo> mCategoryInfo = new MutableLiveData<>();

    public MutableLiveData<CategoryListInfo> getCategoryList() {
        new GaltaviaGetRequest<CategoryListInfo>().getCatetoryList()
                .converter(new SimpleConverter<>(CategoryListInfo.class))
                .callBack(new BaseCallBack<CategoryListInfo>() {
                    @Override
                    public void onSucceed(CategoryListInfo result) {
                        mCategoryInfo.setValue(result);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        mCategoryInfo.setValue(null);
                    }
                });
        // Returned before the request completes; the value arrives later through the callback.
        return mCategoryInfo;
    }
}
