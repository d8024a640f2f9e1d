/*
 * Stand-in for Umeng push's IUmengRegisterCallback (com.umeng.message): the outcome of the push
 * registration.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDesc);
}
