/*
 * Turns a response's data into an instance of the class given at construction, using the shared
 * Gson. Returns null when the response or its data is absent.
 */
package com.galtavia.reader.framework.network.base;

import com.cydanex.netparse.entity.ResponseEntity;

/**
 * 回调转换
 *
 */
public class SimpleConverter<T> extends BaseConverter<ResponseEntity, T> {

    private Class<T> type;

    public SimpleConverter(Class<T> type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseEntity responseEntity) {
        if (responseEntity == null || responseEntity.getData() == null)
            return null;
        return gson.fromJson(responseEntity.getData(), type);
    }

}
