/*
 * Outcome of a book purchase: a success flag, the balance items, the book activities and a
 * message. Every setter returns this, so a result can be built in one chained expression. Fields
 * left unset stay null or false.
 */
package com.galtavia.reader.model.transformation.book;

import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.model.transformation.user.BalanceItem;

import java.util.List;

public class PurchaseBookResult {

    private boolean isSuccess;
    private List<BalanceItem> balanceItems;

    private List<BookActivityInfo> bookActivitys;

    private String msg;

    public boolean isSuccess() {
        return isSuccess;
    }

    public PurchaseBookResult setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public List<BalanceItem> getBalanceItems() {
        return balanceItems;
    }

    public PurchaseBookResult setBalanceItems(List<BalanceItem> balanceItems) {
        this.balanceItems = balanceItems;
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

    /**
     * The parameter is named errMsg, but it is stored as the general msg that getMsg returns.
     */
    public PurchaseBookResult setMsg(String errMsg) {
        this.msg = errMsg;
        return this;
    }
}
