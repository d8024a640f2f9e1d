/*
 * Builds one DAO for each of the thirteen entity tables and ties them to a single database handle.
 * The constructor takes each DAO's entry from the shared config map, clones it, gives the clone an
 * identity scope of the requested type, and then builds the DAO from that clone and this session.
 * Each DAO is then registered under its entity class. clear() empties every identity scope at
 * once, and the getters hand out the DAOs made in the constructor.
 */
package com.galtavia.reader.framework.database.table;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keeps one DAO per table for a single database connection and a single identity-scope type.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These configs are this session's own clones, so setting up or clearing an identity scope
     * here acts on these copies only.
     */
    private final DaoConfig accountDaoConfig;
    private final DaoConfig bookActivityInfoDaoConfig;
    private final DaoConfig bookCatalogDaoConfig;
    private final DaoConfig bookDetailDaoConfig;
    private final DaoConfig bookMarkDaoConfig;
    private final DaoConfig bookNativeActionDaoConfig;
    private final DaoConfig bookRolePlayerDaoConfig;
    private final DaoConfig chapterPurchaseDaoConfig;
    private final DaoConfig favoriteBookDaoConfig;
    private final DaoConfig fontDaoConfig;
    private final DaoConfig readHistoryDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig userActivityInfoDaoConfig;

    /**
     * Each DAO is created once in the constructor and reused; the getters return these same
     * instances.
     */
    private final AccountDao accountDao;
    private final BookActivityInfoDao bookActivityInfoDao;
    private final BookCatalogDao bookCatalogDao;
    private final BookDetailDao bookDetailDao;
    private final BookMarkDao bookMarkDao;
    private final BookNativeActionDao bookNativeActionDao;
    private final BookRolePlayerDao bookRolePlayerDao;
    private final ChapterPurchaseDao chapterPurchaseDao;
    private final FavoriteBookDao favoriteBookDao;
    private final FontDao fontDao;
    private final ReadHistoryDao readHistoryDao;
    private final SearchHistoryDao searchHistoryDao;
    private final UserActivityInfoDao userActivityInfoDao;

    /**
     * The map must hold an entry for every DAO class used below; if one is missing, get returns
     * null and the clone call throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone is taken before initIdentityScope, so the scope is attached to this session's
        // copy and not to the map's shared entry.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        bookActivityInfoDaoConfig = daoConfigMap.get(BookActivityInfoDao.class).clone();
        bookActivityInfoDaoConfig.initIdentityScope(type);

        bookCatalogDaoConfig = daoConfigMap.get(BookCatalogDao.class).clone();
        bookCatalogDaoConfig.initIdentityScope(type);

        bookDetailDaoConfig = daoConfigMap.get(BookDetailDao.class).clone();
        bookDetailDaoConfig.initIdentityScope(type);

        bookMarkDaoConfig = daoConfigMap.get(BookMarkDao.class).clone();
        bookMarkDaoConfig.initIdentityScope(type);

        bookNativeActionDaoConfig = daoConfigMap.get(BookNativeActionDao.class).clone();
        bookNativeActionDaoConfig.initIdentityScope(type);

        bookRolePlayerDaoConfig = daoConfigMap.get(BookRolePlayerDao.class).clone();
        bookRolePlayerDaoConfig.initIdentityScope(type);

        chapterPurchaseDaoConfig = daoConfigMap.get(ChapterPurchaseDao.class).clone();
        chapterPurchaseDaoConfig.initIdentityScope(type);

        favoriteBookDaoConfig = daoConfigMap.get(FavoriteBookDao.class).clone();
        favoriteBookDaoConfig.initIdentityScope(type);

        fontDaoConfig = daoConfigMap.get(FontDao.class).clone();
        fontDaoConfig.initIdentityScope(type);

        readHistoryDaoConfig = daoConfigMap.get(ReadHistoryDao.class).clone();
        readHistoryDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        userActivityInfoDaoConfig = daoConfigMap.get(UserActivityInfoDao.class).clone();
        userActivityInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // reads its config when it is created; passing this session lets loaded entities reach
        // other DAOs, as FavoriteBook.getBookDetail does through getBookDetailDao.
        accountDao = new AccountDao(accountDaoConfig, this);
        bookActivityInfoDao = new BookActivityInfoDao(bookActivityInfoDaoConfig, this);
        bookCatalogDao = new BookCatalogDao(bookCatalogDaoConfig, this);
        bookDetailDao = new BookDetailDao(bookDetailDaoConfig, this);
        bookMarkDao = new BookMarkDao(bookMarkDaoConfig, this);
        bookNativeActionDao = new BookNativeActionDao(bookNativeActionDaoConfig, this);
        bookRolePlayerDao = new BookRolePlayerDao(bookRolePlayerDaoConfig, this);
        chapterPurchaseDao = new ChapterPurchaseDao(chapterPurchaseDaoConfig, this);
        favoriteBookDao = new FavoriteBookDao(favoriteBookDaoConfig, this);
        fontDao = new FontDao(fontDaoConfig, this);
        readHistoryDao = new ReadHistoryDao(readHistoryDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        userActivityInfoDao = new UserActivityInfoDao(userActivityInfoDaoConfig, this);

        // Registering each DAO under its entity class lets the base session's generic entity
        // methods find the right DAO from an object's class.
        registerDao(Account.class, accountDao);
        registerDao(BookActivityInfo.class, bookActivityInfoDao);
        registerDao(BookCatalog.class, bookCatalogDao);
        registerDao(BookDetail.class, bookDetailDao);
        registerDao(BookMark.class, bookMarkDao);
        registerDao(BookNativeAction.class, bookNativeActionDao);
        registerDao(BookRolePlayer.class, bookRolePlayerDao);
        registerDao(ChapterPurchase.class, chapterPurchaseDao);
        registerDao(FavoriteBook.class, favoriteBookDao);
        registerDao(Font.class, fontDao);
        registerDao(ReadHistory.class, readHistoryDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(UserActivityInfo.class, userActivityInfoDao);
    }
    
    /**
     * Drops the cached entities in every table's identity scope without touching database rows;
     * afterwards a load builds new objects, which are no longer the same instances as those handed
     * out before the call.
     */
    public void clear() {
        accountDaoConfig.clearIdentityScope();
        bookActivityInfoDaoConfig.clearIdentityScope();
        bookCatalogDaoConfig.clearIdentityScope();
        bookDetailDaoConfig.clearIdentityScope();
        bookMarkDaoConfig.clearIdentityScope();
        bookNativeActionDaoConfig.clearIdentityScope();
        bookRolePlayerDaoConfig.clearIdentityScope();
        chapterPurchaseDaoConfig.clearIdentityScope();
        favoriteBookDaoConfig.clearIdentityScope();
        fontDaoConfig.clearIdentityScope();
        readHistoryDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        userActivityInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance on every call, so callers may keep the reference.
     */
    public AccountDao getAccountDao() {
        return accountDao;
    }

    public BookActivityInfoDao getBookActivityInfoDao() {
        return bookActivityInfoDao;
    }

    public BookCatalogDao getBookCatalogDao() {
        return bookCatalogDao;
    }

    /**
     * FavoriteBook.getBookDetail loads its linked BookDetail through this DAO, keyed by the book
     * id.
     */
    public BookDetailDao getBookDetailDao() {
        return bookDetailDao;
    }

    public BookMarkDao getBookMarkDao() {
        return bookMarkDao;
    }

    public BookNativeActionDao getBookNativeActionDao() {
        return bookNativeActionDao;
    }

    public BookRolePlayerDao getBookRolePlayerDao() {
        return bookRolePlayerDao;
    }

    public ChapterPurchaseDao getChapterPurchaseDao() {
        return chapterPurchaseDao;
    }

    /**
     * FavoriteBook.__setDaoSession stores this DAO so that the entity's own delete, refresh and
     * update calls can use it.
     */
    public FavoriteBookDao getFavoriteBookDao() {
        return favoriteBookDao;
    }

    public FontDao getFontDao() {
        return fontDao;
    }

    /**
     * FavoriteBook converts to and from ReadHistory, so both tables are reached through this same
     * session.
     */
    public ReadHistoryDao getReadHistoryDao() {
        return readHistoryDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public UserActivityInfoDao getUserActivityInfoDao() {
        return userActivityInfoDao;
    }

}
