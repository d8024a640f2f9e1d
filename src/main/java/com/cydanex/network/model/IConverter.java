package com.cydanex.network.model;

/**
 * Turns a value of type X into a value of type Y.
 */
public interface IConverter<X, Y> {

    /**
     * X is the input type and Y the result; each call converts one value.
     */
    Y convert(X value);
}
