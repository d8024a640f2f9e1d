/*
 * Class with no fields: its instances carry no data beyond their type.
 */
package com.galtavia.reader.module.eventbus;

public class UpdateAllFreeEvent {

    /**
     * 全场免费活动状态改变后使用
     *
     */
    public UpdateAllFreeEvent() {
    }
}
