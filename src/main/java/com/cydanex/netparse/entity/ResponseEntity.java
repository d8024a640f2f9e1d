/*
 * Abstract server reply: code, reason, success flag and JSON data that converters read.
 */
package com.cydanex.netparse.entity;

import com.google.gson.JsonElement;

public abstract class ResponseEntity {
    // 错误码
    public abstract int getCode();

    // 错误码描述
    public abstract String getReason();

    // 请求成功
    public abstract boolean isSuccess();

    // 获取data字段
    public abstract JsonElement getData();
}
