/*
 * Wraps the default EventBus. register and unregister check the registration first, so repeated
 * registers and unregisters of unregistered subscribers are not passed to the bus.
 */
package com.galtavia.reader.framework.util;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内事件总线
 */
public class EventBusUtil {

    public static EventBus getTransactionBus() {
        return EventBus.getDefault();
    }

    /**
     * 重复注册会被忽略
     */
    public static void register(Object subscriber) {
        if (!getTransactionBus().isRegistered(subscriber)) {
            getTransactionBus().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (getTransactionBus().isRegistered(subscriber)) {
            getTransactionBus().unregister(subscriber);
        }
    }
}
