/*
 * Empty class: an instance carries no data, only its type.
 */
package com.galtavia.reader.module.eventbus;

/**
 * 用于更新各个页面属于共有数据内容的刷新
 */
public class PaymentEvent {
    
    public PaymentEvent() {

    }
}
