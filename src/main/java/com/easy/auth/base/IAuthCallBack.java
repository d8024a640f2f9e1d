/*
 * Receives an authorization outcome: a response, or a failure code and error.
 */
package com.easy.auth.base;

public interface IAuthCallBack {

    void onSuccess(Object response);

    void onFail(int code, Object error);

}
