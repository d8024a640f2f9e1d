/*
 * Exposes wallet figures (balance, red packets, role coupons) read from AccountController and
 * builds the request that refreshes the balance. It keeps no state of its own, so every getter
 * shows whatever AccountController currently holds. Passing fetched items to updateBalanceInfo
 * writes them back into AccountController, which later getter calls then read.
 */
package com.galtavia.reader.model;

import com.cydanex.network.model.IRequest;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.converter.BalanceConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.user.BalanceItem;

import java.util.List;

public class WalletModel {
    public WalletModel() {
    }

    public float getBalance() {
        return AccountController.getTotalBalanceAsFormat();
    }

    public long getRedPacket() {
        return AccountController.getRedPacket();
    }

    public float getRedPacketAsFormat() {
        return AccountController.getRedPacketAsFormat();
    }

    public float getNearRedPacketAsFormat() {
        return AccountController.getNearRedPacketAsFormat();
    }

    public int getRoleCoupon() {
        return AccountController.getRoleCoupon();
    }

    public String getNearRedPacketTime() {
        return AccountController.getNearRedPacketTime();
    }

    public void updateBalanceInfo(List<BalanceItem> balanceItems){
        AccountController.updateBalanceInfo(balanceItems);
    }

    public IRequest doUpdateBalance(BaseCallBack<List<BalanceItem>> callBack) {
        // BalanceConverter turns the response into the BalanceItem list given to the callback, and
        // the request is returned so the caller keeps a handle to it.
        IRequest request = new GaltaviaGetRequest<>().getBalance(-1).converter(new BalanceConverter()).callBack(callBack);
        return request;
    }
}
