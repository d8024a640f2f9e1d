/*
 * Central access point for the signed-in account: every getter and update reads the Account that
 * AccountDBManager keeps as the current account, so init must run before any other call. Money
 * values are stored in hundredths, and the AsFormat variants divide by 100 for display. Login,
 * account switching and logout move the status flag between stored rows and replace the cached
 * account. The update methods apply server or recharge results to the cached object and then write
 * that same object back through the DAO; most of them refuse to do so when the current account has
 * no user id.
 */
package com.galtavia.reader.framework.manager;

import android.content.Context;
import android.text.TextUtils;

import com.galtavia.reader.framework.database.manager.AccountDBManager;
import com.galtavia.reader.framework.database.manager.UserActivityInfoDBManager;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.util.DateUtils;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.transformation.book.BookUserConfig;
import com.galtavia.reader.model.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.model.transformation.payment.RechargeItem;
import com.galtavia.reader.model.transformation.user.BalanceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountController {

    /**
     * Returns the cached account object, not a fresh database read, so changes made through it are
     * visible to every caller right away.
     */
    public static Account getCurrentAccount() {
        return AccountDBManager.INSTANCE.getCurrentAccount();
    }

    public static String getUserId() {
        return getCurrentAccount().getUserId();
    }

    public static String getUserName() {
        return getCurrentAccount().getUserName();
    }

    public static String getUserToken() {
        // The token is stored encrypted; Account decrypts it on each read.
        return getCurrentAccount().getDecryptToken();
    }


    //获取充值余额 单位分
    public static long getBalance() {
        return getCurrentAccount().getBalance();
    }

    //获取充值余额 单位整数
    public static float getBalanceAsFormat() {
        // Converts hundredths to whole units for display, e.g. 1250 becomes 12.5.
        return getBalance() / 100f;
    }

    //获取总余额，等于充值余额+红包余额，用于阅读页面，单位为分
    public static long getTotalBalance() {
        // Both parts are in hundredths, e.g. balance 1000 plus red packet 250 gives 1250.
        return getBalance() + getRedPacket();
    }

    //获取总余额，等于充值余额+红包余额，用于阅读页面，单位为整数
    public static float getTotalBalanceAsFormat() {
        return getTotalBalance() / 100f;
    }

    //获取红包金额 单位为分
    public static long getRedPacket() {
        return getCurrentAccount().getRedPacket();
    }

    //获取总红包金额 红包余额为整数
    public static float getRedPacketAsFormat() {
        return getRedPacket() / 100f;
    }

    //获取用户免费抽卡券数量
    public static int getRoleCoupon() {
        return getCurrentAccount().getRoleCoupon();
    }

    //获取最近到期红包数量，单位分
    public static long getNearRedPacket() {
        return getCurrentAccount().getNearRedPacket();
    }

    //获取最近到期红包数量，单位整数
    public static float getNearRedPacketAsFormat() {
        return getNearRedPacket() / 100f;
    }

    //最近到期红包的到期日期
    public static String getNearRedPacketTime() {
        // The stored value is a millisecond timestamp; it is formatted as a year-month-day string.
        return DateUtils.formatYYYYMMDD(getCurrentAccount().getNearRedPacketTime());
    }


    //用户是否已开启自动购买
    public static boolean isAutoPurchased() {
        return getCurrentAccount().getIsAutoPurchase();
    }

    //是否为匿名账户
    public static boolean isAnonymous() {
        // Any account type of zero or below counts as anonymous.
        return getCurrentAccount().getAccountType() <= 0;
    }

    public static void setUpdateBookCount(int updateBookCount) {
        // Changes the cached account only; no DAO write happens here.
        getCurrentAccount().setUpdateBookCount(updateBookCount);
    }

    // 获取书籍免阅读次数
    public static long getNoChargeCountdown() {
        return getCurrentAccount().getNoChargeCountdown();
    }

    public static void setNoChargeCountdown(long noChargeCountdown) {
        // Negative counts are clamped to 0 before being stored on the cached account, which is not
        // written to the database here.
        if (noChargeCountdown < 0) {
            noChargeCountdown = 0;
        }
        getCurrentAccount().setNoChargeCountdown(noChargeCountdown);
    }

    // 用户是否处于限免时间内
    public static boolean isInFreeTime() {
        // The stored value is an absolute end timestamp, so the check compares it against the
        // current time.
        long freeExpireTime = getCurrentAccount().getFreeExpireTime();
        long dif = freeExpireTime - System.currentTimeMillis();
        return dif > 0;
    }

    //距限免结束的剩余时间。
    public static long getFreeExpireTime() {
        // Returns the remaining milliseconds, never negative: stored T+60000 read at T+20000 gives
        // 40000, and read after T+60000 gives 0.
        long time = getCurrentAccount().getFreeExpireTime()-System.currentTimeMillis();
        if(time>0)
            return time;
        return 0;
    }

    //接口返回限免剩余时间，更新数据库
    public static void setFreeExpireTime(long freeExpireTime) {
        if (freeExpireTime < 0) {
            freeExpireTime = 0;
        }
        // The server sends a remaining duration; it is turned into an absolute end time so that
        // later reads can count down. A negative duration becomes "now", which reads as already
        // expired.
        getCurrentAccount().setFreeExpireTime(System.currentTimeMillis() + freeExpireTime);
    }

    //判断是否已经购买
    public static boolean hasBuy(String bookId){
        return getCurrentAccount().hasBuy(bookId);
    }

    //已购书籍id列表
    public static List<String> getPurchasedBookList() {
        return getCurrentAccount().getPurchasedBookList();
    }

    //添加已购书籍id
    public static void addToBuyList(String bookId) {
        Account account = getCurrentAccount();
        // Writes to the database only when the id was actually added, so a null account, an empty
        // id or a refused add costs no write.
        if (addToBuyList(account, bookId)) {
            AccountDBManager.INSTANCE.getDao().update(account);
        }
    }

    private static boolean addToBuyList(Account account, String bookId) {
        if (TextUtils.isEmpty(bookId) || account == null) {
            return false;
        }

        // The result comes from Account, which decides whether the id counts as newly added.
        return account.addBoughtBook(bookId);
    }

    //获取用户购买正在更新书籍数量
    public static int getUpdateBookCount(){
        return getCurrentAccount().getUpdateBookCount();
    }

    /**
     * Copies login data from per onto acc and reports whether anything changed; the caller decides
     * whether to persist.
     */
    private static boolean updateAccountInfoByLogin(Account acc, Account per) {
        if (acc == null || per == null) {
            return false;
        }

        boolean updateAcc = false;
        int updateCount = 0;
        String avatarUrl = per.getAvatarUrl();
        String nickName = per.getNickName();

        // Avatar and nickname are copied only when the incoming value is non-empty and different,
        // so a login response with blank fields never clears stored values.
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals(acc.getAvatarUrl())) {
            acc.setAvatarUrl(per.getAvatarUrl());
            updateCount++;
        }
        if (!TextUtils.isEmpty(per.getNickName()) && !nickName.equals(acc.getNickName())) {
            acc.setNickName(per.getNickName());
            updateCount++;
        }
        // The auto-purchase flag is always taken from the login data whenever it differs,
        // including a change back to false.
        if(acc.getIsAutoPurchase()!=per.getIsAutoPurchase()){
            acc.setIsAutoPurchase(per.getIsAutoPurchase());
            updateCount++;
        }
        if (updateCount > 0) {
            updateAcc = true;
        }
        return updateAcc;
    }

    // 初始化
    public static void init(Context context) {

        Account currentAcc = null;

        // Reuses the account stored as logged in; with none stored, a blank Account in memory
        // becomes current.
        Account account = AccountDBManager.INSTANCE.getCurrentLoginAccount();
        if (account == null) {
            currentAcc = new Account();
        } else {
            currentAcc = account;
        }

        AccountDBManager.INSTANCE.setCurrentAccount(currentAcc);
    }

    public static void loginAccount(Account account) {
        // The account switch runs first and the network configuration is reset only after it.
        changeAccount(account);
        NetServiceManager.INSTANCE.resetConfig();
    }

    /**
     * Switches the current account to the given login result and keeps the stored login status in
     * step with it. Null accounts and empty user ids are ignored.
     */
    public static void changeAccount(Account account) {
        if (account == null) {
            return;
        }

        Account currentAcc = getCurrentAccount();

        String userId = account.getUserId();

        if (TextUtils.isEmpty(userId)) {
            return;
        }



        String oldId = currentAcc.getUserId();
        // Logging in again as the same user only merges changed profile fields and writes only if
        // something differed.
        if (userId.equals(oldId)) {
            if(updateAccountInfoByLogin(currentAcc, account)) {
                AccountDBManager.INSTANCE.update(currentAcc);
            }
            return;
        }

        // The previous account is marked logged out in the database only if it has a user id.
        if(oldId != null) {
            // 修改数据库中旧账户的登录状态
            currentAcc.setStatus(0);
            AccountDBManager.INSTANCE.update(currentAcc);
        }


        boolean hasExist = false;
        // A stored row for this user id is reused so that its saved data is kept; the login fields
        // are merged into it and it replaces the incoming object.
        Account accountById = AccountDBManager.INSTANCE.load(userId);
        hasExist = accountById != null;

        // 登陆到现有账户时，更新信息
        if (hasExist) {
            updateAccountInfoByLogin(accountById, account);
            account = accountById;
        }

        //修改当前登陆状态和登陆时间,更新或者插入到Account表。
        account.setStatus(1);
        account.setLastLoginTime(System.currentTimeMillis());
        if (hasExist) {
            AccountDBManager.INSTANCE.update(account);
        } else {
            AccountDBManager.INSTANCE.insert(account);
        }
        //cache设置为account
        AccountDBManager.INSTANCE.setCurrentAccount(account);
    }

    public static void changeToAnonymous() {
        // The old account is marked logged out in the database, as in changeAccount, when it has a
        // user id.
        Account currentAcc = getCurrentAccount();

        String oldId = currentAcc.getUserId();
        if(oldId != null) {
            currentAcc.setStatus(0);
            AccountDBManager.INSTANCE.update(currentAcc);
        }

        Account anonymAcc = AccountDBManager.INSTANCE.getAnonymAccount();
        if (anonymAcc == null) {
            // With no stored anonymous account, a blank one becomes current without being inserted
            // here; a stored one is marked logged in and saved.
            anonymAcc = new Account();
        } else {
            anonymAcc.setStatus(1);
            anonymAcc.setLastLoginTime(System.currentTimeMillis());
            AccountDBManager.INSTANCE.update(anonymAcc);
        }
        AccountDBManager.INSTANCE.setCurrentAccount(anonymAcc);
    }

    public static void logout(){
        // An anonymous account has nothing to log out from, so the call does nothing.
        if (isAnonymous()) {
            return;
        }
        changeToAnonymous();
    }


    /**
     * 更新Account类中对应userId的账户中的avatarUrl和nickName字段
     * @param account
     * @return
     */
    public static boolean updateAccount(Account account) {
        if (account == null) {
            return false;
        }
        String userId = account.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        Account currentAcc = getCurrentAccount();
        // The current account is checked first so that the cached object stays in step with the
        // database; other users are loaded by id. Unlike the login merge, empty avatar or nickname
        // values are copied as they are.
        if (!TextUtils.isEmpty(currentAcc.getUserId()) && currentAcc.getUserId().equals(userId)) {
            currentAcc.setAvatarUrl(account.getAvatarUrl());
            currentAcc.setNickName(account.getNickName());

            AccountDBManager.INSTANCE.getDao().update(currentAcc);
            return true;
        }

        Account loadAcc = AccountDBManager.INSTANCE.getDao().load(userId);
        if (loadAcc != null) {
            loadAcc.setAvatarUrl(account.getAvatarUrl());
            loadAcc.setNickName(account.getNickName());

            AccountDBManager.INSTANCE.getDao().update(loadAcc);
            return true;
        }
        // False means no account with that user id exists, either cached or stored.
        return false;
    }

    //同步当前账户的免费阅读次数，并记录bookId对应书籍的购买状态
    public static boolean updateUserConfig(String bookId, BookUserConfig userConfig) {
        if (userConfig == null) {
            return false;
        }
        Account account = getCurrentAccount();
        if (TextUtils.isEmpty(account.getUserId())) {
            return false;
        }

        long countDown = userConfig.getNoChargeCountdown();
        // A negative countdown from the server is stored as 0.
        if (countDown < 0) {
            countDown = 0;
        }
        account.setNoChargeCountdown(countDown);

        //更新购买记录
        if (userConfig.isBought()) {
            // Whether the id was newly added is ignored here, because the account is written below
            // in any case.
            addToBuyList(account, bookId);
        }

        AccountDBManager.INSTANCE.getDao().update(account);
        return true;
    }

    public static boolean updateAutoPurchase(boolean isAutoPurchase){
        // Accounts without a user id are never written; the method reports false instead.
        Account account =getCurrentAccount();
        if(TextUtils.isEmpty(account.getUserId())){
            return false;
        }
        account.setIsAutoPurchase(isAutoPurchase);
        AccountDBManager.INSTANCE.getDao().update(account);
        return true;
    }

    //以接口返回的余额信息更新余额
    public static void updateBalanceInfo(List<BalanceItem> items) {
        // Applies a server balance list to the current account. Balance items replace the balance
        // directly, while red packets and role coupons are gathered first and then summed into
        // totals. The account is written only if at least one known type was present.
        if(items == null || items.isEmpty()) {
            return;
        }
        Account account =getCurrentAccount();
        List<BalanceItem> packages = null;
        List<BalanceItem> couponInfos = null;
        int updateCount = 0;

        for(BalanceItem item : items) {
            if(item == null) {
                continue;
            }
            // 1: 充值余额, 2: 红包, 3: 抽卡券
            switch (item.getType()) {
                case 1:
                    account.setBalance(item.getAmount());
                    updateCount++;
                    break;
                case 2:
                    if(packages == null) {
                        packages = new ArrayList<>();
                    }
                    packages.add(item);
                    break;
                case 3:
                    if(couponInfos == null) {
                        couponInfos = new ArrayList<>();
                    }
                    couponInfos.add(item);
                    break;
            }
        }
        //更新数据库的红包数据
        if(packages != null && !packages.isEmpty()) {
            updateCount++;
            // The sort order comes from BalanceItem's compareTo; the first non-zero item after
            // sorting sets the reference date and the "near" timestamp.
            Collections.sort(packages);

            long nearTime = 0;
            int redpacket = 0;
            int datRpCount = 0;
            //用于匹对日期是否相同,格式化时间
            String previous = "";
            // Example: amounts 100 and 50 ending on the same day as the first item and 30 ending
            // later give a red packet total of 180 and a near amount of 150. Zero-amount items are
            // left out of both.
            for(BalanceItem pack : packages) {
                if(pack.getAmount() == 0) {
                    continue;
                }
                redpacket+=pack.getAmount();
                // previous starts empty, so the first counted item sets it; later items only add
                // to the near amount when their formatted end date matches.
                if(TextUtils.isEmpty(previous)) {
                    previous = pack.getValidEndTimeFormat();
                    nearTime = pack.getValidEndTime();
                }
                if(previous.equals(pack.getValidEndTimeFormat())) {
                    datRpCount+=pack.getAmount();
                }
            }
            // If every red packet item had a zero amount, the totals and the near timestamp are
            // all stored as 0.
            account.setNearRedPacketTime(nearTime);
            account.setRedPacket(redpacket);
            account.setNearRedPacket(datRpCount);
        }

        if(couponInfos != null && !couponInfos.isEmpty()) {
            updateCount++;
            int couponCount = 0;
            for(BalanceItem coupon : couponInfos) {
                // Coupon amounts are summed, and the sum replaces the stored count rather than
                // adding to it.
                couponCount+=coupon.getAmount();
            }
            account.setRoleCoupon(couponCount);
        }

        // updateCount counts categories present, not items, so any balance, red packet or coupon
        // entry triggers a single write.
        if(updateCount > 0) {
            YLog.d("Galtavia", "updateBalanceAndCount" + "," +
                    "userId = " + account.getUserId() + "," +
                    "getBalance = " + account.getBalance() + "," +
                    "getRedPacket = " + account.getRedPacket(),true);
            AccountDBManager.INSTANCE.getDao().update(account);
        }
    }

    //更新充值余额
    public static boolean updateBalance(long balance) {
        Account account = getCurrentAccount();
        if (TextUtils.isEmpty(account.getUserId())) {
            return false;
        }
        // A negative balance leaves the stored value unchanged, but the account is still written
        // and true is returned.
        if (balance >= 0) {
            account.setBalance(balance);
        }
        AccountDBManager.INSTANCE.getDao().update(account);
        return true;
    }

    //充值，同步更新余额，红包和抽奖卷
    public static boolean updateBalance(RechargeItem rechargeItem) {
        Account account = getCurrentAccount();
        if (TextUtils.isEmpty(account.getUserId())) {
            return false;
        }
        if (rechargeItem == null) {
            return false;
        }

        long balance = account.getBalance();
        balance = balance + (rechargeItem.getOriginalMoney());
        account.setBalance(balance);

        if (!rechargeItem.getGiftInfos().isEmpty()) {
            int roleCupon = account.getRoleCoupon();
            long redpacket = account.getRedPacket();

            long nearRedpacket = account.getNearRedPacket();
            long nearRedpacketTime = account.getNearRedPacketTime();
            String datRpCount = null;
            // An existing near expiry is turned into a day string so that new red packets expiring
            // on the same day can join the near amount.
            if (nearRedpacketTime != 0) {
                datRpCount = DateUtils.formatYYYYMMDD(nearRedpacketTime);
            }

            for (RechargeGiftInfo info : rechargeItem.getGiftInfos()) {
                if (info.getAmount() == 0) {
                    continue;
                }
                //抽奖券累加
                if (info.getGiftType() == 3) {
                    roleCupon += info.getAmount();
                }
                //更新红包总数,及最近到期的红包日期及包数
                if (info.getGiftType() == 2) {
                    redpacket += info.getAmount();
                    // Expiry is now plus validDay days; 24L keeps the product in long arithmetic,
                    // since in int 25 days (2,160,000,000 ms) would already be past the int range.
                    // For validDay 7 the result is now plus 604,800,000 ms.
                    long curTime = System.currentTimeMillis() + info.getValidDay() * 24L * 3600 * 1000;
                    // With no earlier near date, the first red packet gift sets it; only gifts
                    // whose expiry falls on that same day add to the near amount.
                    if (TextUtils.isEmpty(datRpCount)) {
                        datRpCount = DateUtils.formatYYYYMMDD(curTime);
                        nearRedpacketTime = curTime;
                    }
                    if (datRpCount.equals(DateUtils.formatYYYYMMDD(curTime))) {
                        nearRedpacket += info.getAmount();
                    }
                }
            }
            account.setNearRedPacketTime(nearRedpacketTime);
            account.setNearRedPacket(nearRedpacket);
            account.setRoleCoupon(roleCupon);
            account.setRedPacket(redpacket);

        }

        YLog.d("Galtavia", "updateBalance by recharge" + "," +
                "userId = " + account.getUserId() + "," +
                "getBalance = " + account.getBalance() + "," +
                "getRedPacket = " + account.getRedPacket(), true);

        //更新数据库
        AccountDBManager.INSTANCE.getDao().update(account);
        return true;
    }

    public static boolean updateRoleCoupon(int roleCoupon) {
        Account account = getCurrentAccount();
        if (TextUtils.isEmpty(account.getUserId())) {
            return false;
        }
        // A negative count leaves the stored value as it was, though the account is still written.
        if (roleCoupon >= 0) {
            account.setRoleCoupon(roleCoupon);
        }
        AccountDBManager.INSTANCE.getDao().update(account);
        return true;
    }

    public static boolean updatePurchasedBookCount(int count) {
        Account account = getCurrentAccount();
        if (TextUtils.isEmpty(account.getUserId())) {
            return false;
        }
        // Unlike the other setters, a negative count skips the write but still reports true.
        if (count >= 0) {
            account.setPurchasedBookCount(count);
            AccountDBManager.INSTANCE.getDao().update(account);
        }
        return true;
    }

    public static boolean updateNickName(String nickname) {
        Account accountDao = getCurrentAccount();
        // An empty nickname is refused, so it can never blank the stored one.
        if (TextUtils.isEmpty(accountDao.getUserId()) || TextUtils.isEmpty(nickname)) {
            return false;
        }

        accountDao.setNickName(nickname);

        AccountDBManager.INSTANCE.getDao().update(accountDao);
        return true;
    }

    public static boolean updateAvatar(String avatarUrl) {
        Account accountDao = getCurrentAccount();
        if (TextUtils.isEmpty(accountDao.getUserId()) || TextUtils.isEmpty(avatarUrl)) {
            return false;
        }

        accountDao.setAvatarUrl(avatarUrl);

        AccountDBManager.INSTANCE.getDao().update(accountDao);
        return true;
    }

    //活动信息
    //获取弹窗信息,判断活动是否更新.
    public static UserActivityInfo getPopActivityInfo() {
        // Activity records are looked up by the current user id, so they follow account switches.
        return UserActivityInfoDBManager.INSTANCE.getDialogUserActivityInfo(getUserId());
    }

    //获取悬浮窗信息,判断活动是否更新.
    public static UserActivityInfo getFloatActivityInfo() {
        return UserActivityInfoDBManager.INSTANCE.getFloatUserActivityInfo(getUserId());
    }

    //本地存储的活动记录
    public static UserActivityInfo getLastActivityInfo() {
        // Read from the cached account object rather than through the activity table manager.
        return getCurrentAccount().getLastUserActivityInfo();
    }
}
