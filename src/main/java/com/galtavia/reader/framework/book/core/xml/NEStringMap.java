/*
 * Maps attribute names to values using a HashMap; a second put with the same name replaces the
 * earlier value.
 */
package com.galtavia.reader.framework.book.core.xml;

import java.util.HashMap;

/**
 * 一个xml标签的属性表, 属性名到属性值
 */
public final class NEStringMap {
    private final HashMap<String, String> myMap = new HashMap<String, String>();

    public void put(String key, String value) {
        myMap.put(key, value);
    }

    /**
     * 属性不存在时返回null
     */
    public String getValue(String key) {
        return myMap.get(key);
    }
}
