/*
 * Stand-in for QQ Connect SDK's IUiListener (com.tencent.tauth): the callback of a QQ sign-in or
 * share request.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
