/*
 * Holds one account per userId as a greenDAO entity: profile fields, the login token kept only in
 * encrypted form, wallet amounts, and the list of purchased book ids. setToken and getDecryptToken
 * convert between the plain token and the stored one. getType maps the stored int to the Type
 * enum. hasBuy and addBoughtBook read and grow the purchased list, which is stored as one text
 * column through StringConvert. lastUserActivityInfo is transient and lives only in memory.
 */
package com.galtavia.reader.framework.database.table;

import android.text.TextUtils;

import com.galtavia.reader.framework.util.AESUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 账户表，一个userId一行；status为1的是当前登录的账户
 */
@Entity
public class Account {

    /**
     * 账户类型，与服务器的type一致（3-手机，4-微信，5-微博，6-QQ），匿名为0
     */
    public enum Type {
        /**
         * Each constant carries the integer stored in accountType; getType finds a constant by
         * that integer.
         */
        ANONYM(0), PHONE(3), WECHAT(4), SINA(5), QQ(6);

        private final int type;

        Type(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * This is a String primary key that must be set before insert, because the DAO takes the key
     * from this field rather than from the database row id.
     */
    @Id
    private String userId;
    private String userName;
    //加密保存的登录token
    private String encryptToken;
    private String nickName;
    private String avatarUrl;
    /**
     * Stored as a raw int; getType maps it to a Type and falls back to ANONYM.
     */
    private int accountType;
    //登录状态 1.当前登录 0.已退出
    private int status;
    private long lastLoginTime;
    private boolean newUser;

    //充值余额 单位分
    private long balance;
    //红包余额 单位分
    private long redPacket;
    //最近到期的红包 单位分
    private long nearRedPacket;
    private long nearRedPacketTime;
    //抽卡券数量
    private int roleCoupon;
    private boolean isAutoPurchase;
    //限免到期时间
    private long freeExpireTime;
    //免费阅读次数
    private long noChargeCountdown;
    private int purchasedBookCount;
    private int updateBookCount;

    //已购书籍id
    @Convert(converter = StringConvert.class, columnType = String.class)
    private List<String> purchasedBookList = new ArrayList<>();

    /**
     * Not persisted: there is no column for it, so it is lost when the account is reloaded from
     * the table.
     */
    @Transient
    private UserActivityInfo lastUserActivityInfo;

    /**
     * Leaves purchasedBookList as an empty list and every number at zero.
     */
    public Account() {
    }

    /**
     * All-field constructor called by AccountDao.readEntity; the argument order must match the
     * column order used there.
     */
    public Account(String userId, String userName, String encryptToken, String nickName, String avatarUrl,
                   int accountType, int status, long lastLoginTime, boolean newUser, long balance,
                   long redPacket, long nearRedPacket, long nearRedPacketTime, int roleCoupon,
                   boolean isAutoPurchase, long freeExpireTime, long noChargeCountdown,
                   int purchasedBookCount, int updateBookCount, List<String> purchasedBookList) {
        this.userId = userId;
        this.userName = userName;
        this.encryptToken = encryptToken;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.accountType = accountType;
        this.status = status;
        this.lastLoginTime = lastLoginTime;
        this.newUser = newUser;
        this.balance = balance;
        this.redPacket = redPacket;
        this.nearRedPacket = nearRedPacket;
        this.nearRedPacketTime = nearRedPacketTime;
        this.roleCoupon = roleCoupon;
        this.isAutoPurchase = isAutoPurchase;
        this.freeExpireTime = freeExpireTime;
        this.noChargeCountdown = noChargeCountdown;
        this.purchasedBookCount = purchasedBookCount;
        this.updateBookCount = updateBookCount;
        this.purchasedBookList = purchasedBookList;
    }

    /**
     * Linear search over the Type values; an unknown stored value such as 7 yields ANONYM.
     */
    public Type getType() {
        for (Type type : Type.values()) {
            if (type.getType() == accountType) {
                return type;
            }
        }
        return Type.ANONYM;
    }

    public boolean hasBuy(String bookId) {
        // A null list counts as nothing bought, and the contains check grows linearly with the
        // number of purchased books.
        return purchasedBookList != null && purchasedBookList.contains(bookId);
    }

    /**
     * 添加已购书籍，已有时返回false
     */
    public boolean addBoughtBook(String bookId) {
        // Recreates the list when it was read back as null, so adding works after loading a row
        // whose column is empty.
        if (purchasedBookList == null) {
            purchasedBookList = new ArrayList<>();
        }
        if (purchasedBookList.contains(bookId)) {
            return false;
        }
        // Only the in-memory list changes; the account must be saved for the purchase to be
        // stored.
        purchasedBookList.add(bookId);
        return true;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEncryptToken() {
        return encryptToken;
    }

    public void setEncryptToken(String encryptToken) {
        this.encryptToken = encryptToken;
    }

    /**
     * 明文token，加密后保存
     */
    public void setToken(String token) {
        // Null or empty tokens are stored as given, without encryption.
        this.encryptToken = TextUtils.isEmpty(token) ? token : AESUtil.encryptByNative(token);
    }

    public String getDecryptToken() {
        // Mirrors setToken: a null or empty value passes through, and anything else is decrypted.
        return TextUtils.isEmpty(encryptToken) ? encryptToken : AESUtil.decryptByNative(encryptToken);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean getNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(long redPacket) {
        this.redPacket = redPacket;
    }

    public long getNearRedPacket() {
        return nearRedPacket;
    }

    public void setNearRedPacket(long nearRedPacket) {
        this.nearRedPacket = nearRedPacket;
    }

    public long getNearRedPacketTime() {
        return nearRedPacketTime;
    }

    public void setNearRedPacketTime(long nearRedPacketTime) {
        this.nearRedPacketTime = nearRedPacketTime;
    }

    public int getRoleCoupon() {
        return roleCoupon;
    }

    public void setRoleCoupon(int roleCoupon) {
        this.roleCoupon = roleCoupon;
    }

    public boolean getIsAutoPurchase() {
        return isAutoPurchase;
    }

    public void setIsAutoPurchase(boolean isAutoPurchase) {
        this.isAutoPurchase = isAutoPurchase;
    }

    public long getFreeExpireTime() {
        return freeExpireTime;
    }

    public void setFreeExpireTime(long freeExpireTime) {
        this.freeExpireTime = freeExpireTime;
    }

    public long getNoChargeCountdown() {
        return noChargeCountdown;
    }

    public void setNoChargeCountdown(long noChargeCountdown) {
        this.noChargeCountdown = noChargeCountdown;
    }

    public int getPurchasedBookCount() {
        return purchasedBookCount;
    }

    public void setPurchasedBookCount(int purchasedBookCount) {
        this.purchasedBookCount = purchasedBookCount;
    }

    public int getUpdateBookCount() {
        return updateBookCount;
    }

    public void setUpdateBookCount(int updateBookCount) {
        this.updateBookCount = updateBookCount;
    }

    public List<String> getPurchasedBookList() {
        // Returns the live list, not a copy, so changes made by a caller affect this account.
        return purchasedBookList;
    }

    public void setPurchasedBookList(List<String> purchasedBookList) {
        this.purchasedBookList = purchasedBookList;
    }

    public UserActivityInfo getLastUserActivityInfo() {
        return lastUserActivityInfo;
    }

    public void setLastUserActivityInfo(UserActivityInfo lastUserActivityInfo) {
        this.lastUserActivityInfo = lastUserActivityInfo;
    }

    @Override
    public String toString() {
        // Lists only the id, nickname, type, status and the two balances; the token fields, user
        // name and avatar are not included.
        return "Account{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", accountType=" + accountType +
                ", status=" + status +
                ", balance=" + balance +
                ", redPacket=" + redPacket +
                '}';
    }
}
