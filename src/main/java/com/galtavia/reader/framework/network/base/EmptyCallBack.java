/*
 * Callback for any result type that ignores both the successful result and any error.
 */
package com.galtavia.reader.framework.network.base;

import com.cydanex.network.model.ResponseError;

public class EmptyCallBack<S> extends BaseCallBack<S> {

    @Override
    public void onSucceed(S o) {

    }

    @Override
    public void onError(ResponseError error) {

    }

}
