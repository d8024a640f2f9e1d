/*
 * Keeps account totals: a balance, a role coupon count, a red packet total, a near red packet
 * amount and a near time. Setters overwrite a value, while each add method adds its argument to
 * the current total, so a negative argument lowers it; the near time can only be set.
 */
package com.galtavia.reader.module.transformation.user;

public class BalanceInfo {

    private long mTotalBalance;

    private int mRoleCoupon;

    private long mTotalRedPacket;
    private long mNearRedPacket;
    private long mNearTime;

    public long getTotalBalance() {
        return mTotalBalance;
    }

    public void setTotalBalance(long totalBalance) {
        mTotalBalance = totalBalance;
    }

    public int getRoleCoupon() {
        return mRoleCoupon;
    }

    public void setRoleCoupon(int roleCoupon) {
        mRoleCoupon = roleCoupon;
    }

    public long getTotalRedPacket() {
        return mTotalRedPacket;
    }

    public void setTotalRedPacket(long totalRedPacket) {
        mTotalRedPacket = totalRedPacket;
    }

    public long getNearRedPacket() {
        return mNearRedPacket;
    }

    public void setNearRedPacket(long nearRedPacket) {
        mNearRedPacket = nearRedPacket;
    }

    /**
     * Plain long addition with no overflow check; a sum past Long.MAX_VALUE wraps to a negative
     * balance.
     */
    public void addBalance(long balance) {
        mTotalBalance += balance;
    }

    public void addRoleCoupon(int roleCoupon) {
        mRoleCoupon += roleCoupon;
    }

    public void addRedPacket(long redPacket) {
        mTotalRedPacket += redPacket;
    }
    public void addNearRedPacket(long nearRedPacket) {
        mNearRedPacket += nearRedPacket;
    }

    public long getNearTime() {
        return mNearTime;
    }

    public void setNearTime(long mNearTime) {
        this.mNearTime = mNearTime;
    }
}
