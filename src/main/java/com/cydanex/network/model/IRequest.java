package com.cydanex.network.model;

/**
 * A request that has been started and can be stopped.
 */
public interface IRequest {

    // 取消请求
    void cancel();
}
