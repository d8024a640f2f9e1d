/*
 * Pairs a UserActivityInfo record with a needUpdate flag; the record stays null and the flag false
 * until assigned.
 */
package com.galtavia.reader.module.eventbus;

import com.galtavia.reader.framework.database.table.UserActivityInfo;

/**
 * 用于更新财务活动的数据
 */
public class UpdateUserActivityEvent {
    
    public UserActivityInfo info;
    public boolean needUpdate;

    public UpdateUserActivityEvent() {

    }
}
