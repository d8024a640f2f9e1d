/*
 * Collects a purchase outcome: a success flag, a message, a BalanceInfo and a list of activity
 * entries. Every setter returns this, so a result is built in one chain, e.g. new
 * PurchaseBookResult().setSuccess(false).setMsg(reason). isSuccess starts false, so a result whose
 * flag is never set reads as failed.
 */
package com.galtavia.reader.module.transformation.book;

import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.module.transformation.user.BalanceInfo;

import java.util.List;

public class PurchaseBookResult {
    private boolean isSuccess;
    private String msg;
    private BalanceInfo balance;
    private List<BookActivityInfo> bookActivitys;

    public PurchaseBookResult() {
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public PurchaseBookResult setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public BalanceInfo getBalance() {
        return balance;
    }

    public PurchaseBookResult setBalance(BalanceInfo balance) {
        this.balance = balance;
        return this;
    }

    public List<BookActivityInfo> getBookActivitys() {
        return bookActivitys;
    }

    public PurchaseBookResult setBookActivitys(List<BookActivityInfo> bookActivitys) {
        this.bookActivitys = bookActivitys;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public PurchaseBookResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
