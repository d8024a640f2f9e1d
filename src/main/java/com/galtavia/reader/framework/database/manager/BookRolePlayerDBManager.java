/*
 * Stores a user's role voice entries per book. It lists them, deletes one, sets or counts their
 * play status, replaces all of them from a server list, and updates or adds a single entry.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.framework.database.table.BookRolePlayerDao;

import java.util.List;

/**
 * 用户在书中的角色配音
 */
public enum BookRolePlayerDBManager {
    INSTANCE;

    public BookRolePlayerDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getBookRolePlayerDao();
    }

    public List<BookRolePlayer> get(String userId, String bookId) {
        return getDao().queryBuilder()
                .where(BookRolePlayerDao.Properties.UserId.eq(userId),
                        BookRolePlayerDao.Properties.BookUid.eq(bookId))
                .list();
    }

    public void insert(BookRolePlayer rolePlayer) {
        getDao().insert(rolePlayer);
    }

    public void deleteById(String userId, String id) {
        getDao().queryBuilder()
                .where(BookRolePlayerDao.Properties.UserId.eq(userId),
                        BookRolePlayerDao.Properties.Id.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Clears cached entities after a bulk delete that skipped the identity scope.
        getDao().detachAll();
    }

    /**
     * 书中全部配音的剧情播放状态
     */
    public void setBookPlayStatus(String userId, String bookId, int playStatus) {
        // Loads all the book's entries, sets the same status on each, and writes them back in one
        // transaction.
        List<BookRolePlayer> list = get(userId, bookId);
        for (BookRolePlayer rolePlayer : list) {
            rolePlayer.setPlayStatus(playStatus);
        }
        getDao().updateInTx(list);
    }

    public int getBookPlayStatusNum(String userId, String bookId, int playStatus) {
        return (int) getDao().queryBuilder()
                .where(BookRolePlayerDao.Properties.UserId.eq(userId),
                        BookRolePlayerDao.Properties.BookUid.eq(bookId),
                        BookRolePlayerDao.Properties.PlayStatus.eq(playStatus))
                .count();
    }

    /**
     * 以服务器的配音列表替换书中原有的配音，保留书的剧情播放状态
     */
    public void updateRolePlayInfo(String bookId, String userId, List<BookRolePlayer> rolePlayers) {
        List<BookRolePlayer> oldList = get(userId, bookId);
        // With no old entries the status defaults to PLAY_STATUS_PLAY. Otherwise the first old
        // entry's status is kept for all new entries.
        int playStatus = oldList.isEmpty() ? BookRolePlayer.PLAY_STATUS_PLAY : oldList.get(0).getPlayStatus();
        getDao().deleteInTx(oldList);
        for (BookRolePlayer rolePlayer : rolePlayers) {
            // Clearing the key makes insertInTx assign new primary keys after the old rows are
            // deleted.
            rolePlayer.setKey(null);
            rolePlayer.setBookUid(bookId);
            rolePlayer.setUserId(userId);
            rolePlayer.setPlayStatus(playStatus);
        }
        getDao().insertInTx(rolePlayers);
    }

    /**
     * 已有的配音有变化时更新，没有时新增
     */
    public void updateRolePlayInfo(BookRolePlayer rolePlayer) {
        // Matches by user and Id only, without the book, so an existing row with the same Id in
        // any book is reused.
        List<BookRolePlayer> list = getDao().queryBuilder()
                .where(BookRolePlayerDao.Properties.UserId.eq(rolePlayer.getUserId()),
                        BookRolePlayerDao.Properties.Id.eq(rolePlayer.getId()))
                .list();
        if (list.isEmpty()) {
            insert(rolePlayer);
            return;
        }
        for (BookRolePlayer old : list) {
            // Only rows that report a change are written, and the role name list is copied
            // explicitly as well as by update.
            if (old.isChanged(rolePlayer)) {
                old.update(rolePlayer);
                old.setRoleNameList(rolePlayer.getRoleNameList());
                getDao().update(old);
            }
        }
    }
}
