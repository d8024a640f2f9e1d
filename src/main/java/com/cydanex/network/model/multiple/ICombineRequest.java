package com.cydanex.network.model.multiple;

import com.cydanex.network.model.IRequest;

/**
 * Two requests run together whose results X and Y are combined into Z.
 */
public interface ICombineRequest<X, Y, Z> extends IRequest {
}
