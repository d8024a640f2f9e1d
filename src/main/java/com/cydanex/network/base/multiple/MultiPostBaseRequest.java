/*
 * Adds nothing; it inherits the chained two-step request unchanged.
 */
package com.cydanex.network.base.multiple;

public class MultiPostBaseRequest<F1, F2, S1, S2> extends MultiGetBaseRequest<F1, F2, S1, S2> {
}
