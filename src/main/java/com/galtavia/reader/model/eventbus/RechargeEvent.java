/*
 * Immutable payload holding one trade number; the no-argument constructor sets it to an empty
 * string.
 */
package com.galtavia.reader.model.eventbus;

public class RechargeEvent {

    public final String tradeNo;

    public RechargeEvent() {
        tradeNo = "";
    }

    public RechargeEvent(String tradeNo) {
        this.tradeNo = tradeNo;
    }

}
