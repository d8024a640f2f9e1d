/*
 * For callers that only handle success: onError does nothing, but BaseCallBack's logging, key
 * reset and re-login still run.
 */
package com.galtavia.reader.framework.network.base;

import com.cydanex.network.model.ResponseError;

/**
 * 成功回调
 *
 */
public abstract class SuccessCallBack<S> extends BaseCallBack<S> {

    @Override
    public void onError(ResponseError responseError) {

    }
}
