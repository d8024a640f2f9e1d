/*
 * Account table access through the shared DaoSession, plus an in-memory current account.
 * setCurrentAccount and getCurrentAccount only touch the field. They do not read or write the
 * database, so the cached account and the stored rows can differ.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.database.table.AccountDao;

import java.util.List;

/**
 * 账户表操作，并缓存当前账户
 */
public enum AccountDBManager {
    INSTANCE;

    //登录状态：当前登录
    private static final int STATUS_LOGIN = 1;

    private Account mCurrentAccount;

    public AccountDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getAccountDao();
    }

    public Account getCurrentAccount() {
        return mCurrentAccount;
    }

    public void setCurrentAccount(Account account) {
        mCurrentAccount = account;
    }

    /**
     * 最近一次登录且未退出的账户
     */
    public Account getCurrentLoginAccount() {
        // Matches rows with status 1, sorts by newest LastLoginTime, and keeps at most one.
        // Returns null when no account is logged in.
        List<Account> list = getDao().queryBuilder()
                .where(AccountDao.Properties.Status.eq(STATUS_LOGIN))
                .orderDesc(AccountDao.Properties.LastLoginTime)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 最近一次登录的匿名账户
     */
    public Account getAnonymAccount() {
        List<Account> list = getDao().queryBuilder()
                .where(AccountDao.Properties.AccountType.le(Account.Type.ANONYM.getType()))
                .orderDesc(AccountDao.Properties.LastLoginTime)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public Account load(String userId) {
        return getDao().load(userId);
    }

    public void insert(Account account) {
        // A row with the same primary key is replaced, not rejected.
        getDao().insertOrReplace(account);
    }

    public void update(Account account) {
        getDao().update(account);
    }
}
