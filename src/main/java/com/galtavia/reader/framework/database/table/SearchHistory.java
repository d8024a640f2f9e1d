/*
 * Holds one search record: the keyword, a user id, an int type and a time. Its Long id stays null
 * until SearchHistoryDao inserts the row and writes the generated key back.
 */
package com.galtavia.reader.framework.database.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索历史
 */
@Entity
public class SearchHistory {

    /**
     * autoincrement puts AUTOINCREMENT on the table's key, so SQLite never hands out the id of a
     * deleted row again.
     */
    @Id(autoincrement = true)
    private Long id;

    //搜索关键词
    private String historyName;

    private String userId;

    private int type;

    //搜索时间
    private long time;

    public SearchHistory() {
    }

    /**
     * The arguments follow the table's column order, which is how SearchHistoryDao.readEntity
     * calls this constructor.
     */
    public SearchHistory(Long id, String historyName, String userId, int type, long time) {
        this.id = id;
        this.historyName = historyName;
        this.userId = userId;
        this.type = type;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistoryName() {
        return historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
