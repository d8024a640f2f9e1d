/*
 * Mutable payload pairing a user activity record with a flag saying whether it needs updating.
 */
package com.galtavia.reader.model.eventbus;

import com.galtavia.reader.framework.database.table.UserActivityInfo;

public class UpdateUserActivityEvent {

    public boolean needUpdate;
    public UserActivityInfo info;

}
