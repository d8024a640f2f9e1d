/*
 * Accumulates a user's balance totals: general balance, role coupons, total and near red packets,
 * and a near time. Values can be replaced with the setters or increased with the add methods.
 */
package com.galtavia.reader.model.transformation.user;

public class BalanceInfo {

    private long mTotalBalance;
    private int mRoleCoupon;
    private long mTotalRedPacket;
    private long mNearRedPacket;
    private long mNearTime;

    public long getTotalBalance() {
        return mTotalBalance;
    }

    public void setTotalBalance(long mTotalBalance) {
        this.mTotalBalance = mTotalBalance;
    }

    public int getRoleCoupon() {
        return mRoleCoupon;
    }

    public void setRoleCoupon(int mRoleCoupon) {
        this.mRoleCoupon = mRoleCoupon;
    }

    public long getTotalRedPacket() {
        return mTotalRedPacket;
    }

    public void setTotalRedPacket(long mTotalRedPacket) {
        this.mTotalRedPacket = mTotalRedPacket;
    }

    public long getNearRedPacket() {
        return mNearRedPacket;
    }

    public void setNearRedPacket(long mNearRedPacket) {
        this.mNearRedPacket = mNearRedPacket;
    }

    /**
     * Adds the given amount to the current total with no bounds check. A negative argument lowers
     * it, so a total of 100 becomes 70 after addBalance(-30). Sums past Long.MAX_VALUE wrap to
     * negative values.
     */
    public void addBalance(long balance) {
        mTotalBalance += balance;
    }

    /**
     * An int total, so it wraps after Integer.MAX_VALUE, much sooner than the long totals.
     */
    public void addRoleCoupon(int roleCoupon) {
        mRoleCoupon += roleCoupon;
    }

    public void addRedPacket(long redPacket) {
        mTotalRedPacket += redPacket;
    }

    public void addNearRedPacket(long redPacket) {
        mNearRedPacket += redPacket;
    }

    public long getNearTime() {
        return mNearTime;
    }

    /**
     * No add method touches this value. Only the setter changes it.
     */
    public void setNearTime(long nearTime) {
        this.mNearTime = nearTime;
    }
}
