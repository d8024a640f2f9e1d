/*
 * Purchase response that also counts code 1000 as success, in addition to the base code 0.
 */
package com.galtavia.reader.model.transformation;

public class PurchaseBookData extends BaseData {

    @Override
    public boolean isSuccess() {
        return super.isSuccess() || getCode() == 1000;
    }
}
