/*
 * Manages per-user activity rows: listing them, checking whether one exists, deleting them,
 * marking them as shown, and picking the one activity to display in dialog or floating form. Both
 * display getters share getShowingActivity. It filters by user, display form, show flag and the
 * current time window, and returns the highest-priority match. updateShow clears the show flag, so
 * that activity drops out of later picks.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.database.table.UserActivityInfoDao;

import java.util.List;

/**
 * 用户活动表
 */
public enum UserActivityInfoDBManager {
    INSTANCE;

    public UserActivityInfoDao getDao() {
        return DaoManager.INSTANCE.getDaoSession().getUserActivityInfoDao();
    }

    public UserActivityInfoDao getDao_2() {
        return getDao();
    }

    public List<UserActivityInfo> getAllUserActivityInfo(String userId) {
        return getDao().queryBuilder()
                .where(UserActivityInfoDao.Properties.UserId.eq(userId))
                .list();
    }

    public boolean hasData(String userId, String id) {
        // Counts matching rows instead of loading them; the result is true when at least one row
        // exists for this user and id.
        return getDao().queryBuilder()
                .where(UserActivityInfoDao.Properties.UserId.eq(userId),
                        UserActivityInfoDao.Properties.Id.eq(id))
                .count() > 0;
    }

    /**
     * 活动已展示给用户，不再展示
     */
    public void updateShow(UserActivityInfo info) {
        info.setShow(false);
        info.setShowTime(System.currentTimeMillis());
        // save updates the row when the entity has a key and inserts it otherwise.
        getDao().save(info);
    }

    public void delUserActivityInfo(String userId, String id) {
        getDao().queryBuilder()
                .where(UserActivityInfoDao.Properties.UserId.eq(userId),
                        UserActivityInfoDao.Properties.Id.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The delete query skips the DAO's entity cache, so detachAll drops cached copies that
        // would otherwise outlive the deleted rows.
        getDao().detachAll();
    }

    public void delUserActivityInfos(String userId) {
        getDao().queryBuilder()
                .where(UserActivityInfoDao.Properties.UserId.eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Same cache clearing as in delUserActivityInfo, here after deleting every row of the
        // user.
        getDao().detachAll();
    }

    public UserActivityInfo getDialogUserActivityInfo(String userId) {
        return getShowingActivity(userId, UserActivityInfo.DISPLAY_FORM_DIALOG);
    }

    public UserActivityInfo getFloatUserActivityInfo(String userId) {
        return getShowingActivity(userId, UserActivityInfo.DISPLAY_FORM_FLOAT);
    }

    /**
     * 进行中且尚未展示过的活动，优先级高的优先
     */
    private UserActivityInfo getShowingActivity(String userId, int displayForm) {
        // A null user returns no activity without querying.
        if (userId == null) {
            return null;
        }
        // Both bounds below are inclusive: an activity whose startTime or endTime equals now still
        // qualifies.
        long now = System.currentTimeMillis();
        List<UserActivityInfo> list = getDao().queryBuilder()
                .where(UserActivityInfoDao.Properties.UserId.eq(userId),
                        UserActivityInfoDao.Properties.DisplayForm.eq(displayForm),
                        UserActivityInfoDao.Properties.Show.eq(true),
                        UserActivityInfoDao.Properties.StartTime.le(now),
                        UserActivityInfoDao.Properties.EndTime.ge(now))
                .orderDesc(UserActivityInfoDao.Properties.Priority)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }
}
