/*
 * One page of Message items; nextUrl points to the following page.
 */
package com.galtavia.reader.model.transformation.message;

import java.util.List;

/**
 * 一页消息
 */
public class Messages {

    private List<Message> messageList;
    private String nextUrl;

    public List<Message> getMessageList() {
        return messageList;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
