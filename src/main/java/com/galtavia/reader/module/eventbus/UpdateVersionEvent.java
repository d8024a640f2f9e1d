/*
 * Holds a file path and a file name as public strings, both null until set.
 */
package com.galtavia.reader.module.eventbus;

public class UpdateVersionEvent {

    /**
     * 客户端有更新版本待安装时的事件
     *
     */
    public String filePath;
    public String fileName;

    public UpdateVersionEvent() {
    }
    
}
