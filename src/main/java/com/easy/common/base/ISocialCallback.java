package com.easy.common.base;

/**
 * Outcome of a sign-in or share request. Fail codes used by the channels: 100 = unknown type or
 * other error, 101 = failure, 102 = cancelled by the user, 103 = app not installed or not
 * supported.
 */
public interface ISocialCallback {

    /**
     * The response type depends on the channel, so callers cast it themselves.
     */
    void onSuccess(Object response);

    /**
     * code is one of 100 to 103 above, and the type of error depends on the channel.
     */
    void onFail(int code, Object error);

}
