/*
 * Fetches the recharge items and the coupon item for a role as one combined request. It returns
 * both raw data payloads as JSON text, with the recharge data at index 0 and the coupon data at
 * index 1, and leaves parsing to the caller.
 */
package com.galtavia.reader.framework.network.request.custom;

import com.cydanex.network.base.multiple.CombineGetBaseRequest;
import com.cydanex.network.model.multiple.IConverter2;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.model.transformation.BaseData;

import rx.Observable;

public class GetRechargeConfigInfo extends CombineGetBaseRequest<BaseData, BaseData, String[]> {

    public GetRechargeConfigInfo getConfigInfo(int roleId) {
        Observable<BaseData> observable1 = NetServiceManager.INSTANCE.getService()
                .getRechargeItems();

        Observable<BaseData> observable2 = NetServiceManager.INSTANCE.getService()
                .getRoleCouponItem(roleId);

        first(observable1)
                .second(observable2)
                .converter(new IConverter2<BaseData, BaseData, String[]>() {
                    @Override
                    public String[] convert(BaseData baseData1, BaseData baseData2) {
                        // toString on the JsonElement yields its JSON text; a null data field
                        // would throw here.
                        String data1 = baseData1.getData().toString();
                        String data2 = baseData2.getData().toString();
                        return new String[]{data1, data2};
                    }
                });
        return this;
    }
}
