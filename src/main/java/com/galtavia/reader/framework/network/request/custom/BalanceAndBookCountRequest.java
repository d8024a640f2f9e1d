/*
 * Runs two GET calls, the account balance and the paid book count, and merges both responses into
 * one BCRequest result. getInfo registers both observables together with a converter that receives
 * the pair. Each half is parsed on its own, so one bad response does not spoil the other. A failed
 * balance leaves balanceInfo null, a failed count leaves bookCount at -1, and the failure is only
 * logged.
 */
package com.galtavia.reader.framework.network.request.custom;

import com.google.gson.JsonElement;
import com.cydanex.network.base.multiple.CombineGetBaseRequest;
import com.cydanex.network.model.multiple.IConverter2;
import com.galtavia.reader.framework.network.converter.BalanceConverter;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.module.transformation.BaseData;
import com.galtavia.reader.module.transformation.user.BalanceInfo;

import rx.Observable;

public class BalanceAndBookCountRequest extends CombineGetBaseRequest<BaseData, BaseData, BalanceAndBookCountRequest.BCRequest> {


    public BalanceAndBookCountRequest getInfo() {

        Observable<BaseData> observable1 = NetServiceManager.INSTANCE.getService().getBalance(-1);
        Observable<BaseData> observable2 = NetServiceManager.INSTANCE.getService().getPaidBookCount();
        first(observable1).second(observable2).converter(new IConverter2<BaseData, BaseData, BCRequest>() {
            @Override
            public BCRequest convert(BaseData s1, BaseData s2) {
                BCRequest bcRequest = new BCRequest();
                // A null balance response or a null result from BalanceConverter is logged, and
                // the default null stays in place.
                if (s1 != null) {
                    BalanceConverter first = new BalanceConverter();
                    BalanceInfo currentBalance = first.convert(s1);
                    if (currentBalance != null) {
                        bcRequest.balanceInfo = (currentBalance);
                    } else {
                        YLog.w("balanceData format error ");
                    }
                } else {
                    YLog.w("balanceData is error : " + s1);
                }
                if (s2 != null) {
                    try {
                        // Expects data shaped like {"count": n}. Non-object data throws from
                        // getAsJsonObject. A missing "count" key gives null, so getAsInt throws
                        // NullPointerException. Both cases land in the catch below and leave
                        // bookCount at -1.
                        JsonElement bookCountUpdate = s2.getData().getAsJsonObject().get("count");
                        int count = bookCountUpdate.getAsInt();
                        bcRequest.bookCount = (count);
                    } catch (Exception e) {
                        YLog.w("countData format error:" + e.getMessage());
                    }
                } else {
                    YLog.w("countData is error : " + s2);
                }
                return bcRequest;
            }
        });
        return this;
    }

    /**
     * Holds the merged result, where null and -1 mark a part that could not be read. It is a
     * non-static inner class, so every instance keeps a reference to the request that created it.
     */
    public class BCRequest {
        public BalanceInfo balanceInfo = null;
        public int bookCount = -1;
    }

}
