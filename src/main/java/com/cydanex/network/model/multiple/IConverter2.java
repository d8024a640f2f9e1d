package com.cydanex.network.model.multiple;

/**
 * Turns the results of two requests into one value.
 */
public interface IConverter2<X, Y, Z> {

    /**
     * first and second are the results of the two requests, in that order.
     */
    Z convert(X first, Y second);
}
