package com.cydanex.network.model;

/**
 * Result of a request: onSuccess with the converted value, or onFailure with the error.
 */
public interface ICallBack<S, E> {

    /**
     * When used by BaseDownloadRequest, this runs on the main thread and response may be null.
     */
    void onSuccess(S response);

    void onFailure(E error);
}
