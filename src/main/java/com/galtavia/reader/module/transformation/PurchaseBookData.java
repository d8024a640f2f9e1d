/*
 * BaseData that also counts response code 1000 as success, besides code 0.
 */
package com.galtavia.reader.module.transformation;

public class PurchaseBookData extends BaseData {

    @Override
    public boolean isSuccess() {
        return super.isSuccess() || getCode() == 1000;
    }

}
