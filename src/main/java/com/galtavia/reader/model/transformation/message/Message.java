/*
 * One message. id, sendTime and content describe the message itself, while the source fields
 * describe what it refers to: sourceType gives the kind of source and sourceId identifies it.
 */
package com.galtavia.reader.model.transformation.message;

/**
 * 一条消息；sourceType 2 为点赞消息
 */
public class Message {

    private long id;
    private long sendTime;
    private String content;
    private int sourceType;
    private String sourceId;
    private String sourceContent;
    private String sourceNickname;
    private String sourceAvatarUrl;

    public long getId() {
        return id;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getContent() {
        return content;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public String getSourceNickname() {
        return sourceNickname;
    }

    public String getSourceAvatarUrl() {
        return sourceAvatarUrl;
    }
}
