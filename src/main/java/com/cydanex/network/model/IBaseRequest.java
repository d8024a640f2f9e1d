package com.cydanex.network.model;

/**
 * A single request whose result is of type S.
 */
public interface IBaseRequest<S> extends IRequest {
}
