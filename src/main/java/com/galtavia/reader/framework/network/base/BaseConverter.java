/*
 * Base for converters: adds a shared Gson and helpers that read one field of a JSON object, with
 * defaults for missing keys.
 */
package com.galtavia.reader.framework.network.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.cydanex.network.model.IConverter;

/**
 * 基类
 *
 */
public abstract class BaseConverter<X, Y> implements IConverter<X, Y> {

    public static final Gson gson = new Gson();

    /**
     * Returns 0 when the key is missing; element must be a JSON object, or getAsJsonObject throws.
     */
    protected int getAsInt(JsonElement element, String subKey) {
        JsonElement sub = element.getAsJsonObject().get(subKey);
        if (sub != null) {
            return sub.getAsInt();
        }
        return 0;
    }

    /**
     * Returns null when the key is missing.
     */
    protected String getAsString(JsonElement element, String subKey) {
        JsonElement sub = element.getAsJsonObject().get(subKey);
        if (sub != null) {
            return sub.getAsString();
        }
        return null;
    }
}
