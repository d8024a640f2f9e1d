package com.cydanex.network.model.multiple;

import com.cydanex.network.model.IRequest;

/**
 * Chained requests: the first result F1 (converted to F2) starts the second request, whose result
 * S1 is converted to S2.
 */
public interface IMultipleRequest<F1, F2, S1, S2> extends IRequest {
}
