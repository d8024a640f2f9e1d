/*
 * Static helpers that look up the greenDAO DAO for an entity class from the shared session. The
 * list methods skip null or empty input and do their work in one transaction per call.
 */
package com.galtavia.reader.framework.database.manager;

import com.galtavia.reader.framework.database.DaoManager;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 按实体类型取得对应DAO的通用增删改
 */
public class CommonOperators {

    @SuppressWarnings("unchecked")
    private static <T> AbstractDao<T, ?> getDao(Class<T> entityClass) {
        // Unchecked cast of the session's DAO registered for this entity class.
        return (AbstractDao<T, ?>) DaoManager.INSTANCE.getDaoSession().getDao(entityClass);
    }

    /**
     * 主键已存在的行被替换
     */
    public static <T> void insert(Class<T> entityClass, List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // Rows whose primary key already exists are replaced in the same transaction.
        getDao(entityClass).insertOrReplaceInTx(entities);
    }

    public static <T> void update(Class<T> entityClass, List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        getDao(entityClass).updateInTx(entities);
    }

    public static <T> void delete(Class<T> entityClass, List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        getDao(entityClass).deleteInTx(entities);
    }

    @SuppressWarnings("unchecked")
    public static <T> void insert(T entity) {
        // The DAO is chosen by the object's runtime class.
        getDao((Class<T>) entity.getClass()).insertOrReplace(entity);
    }

    @SuppressWarnings("unchecked")
    public static <T> void update(T entity) {
        getDao((Class<T>) entity.getClass()).update(entity);
    }
}
