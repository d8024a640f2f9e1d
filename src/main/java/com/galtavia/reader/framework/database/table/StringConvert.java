/*
 * Converts a List<String> to one comma-joined string for a TEXT column, and back, as a greenDAO
 * PropertyConverter.
 */
package com.galtavia.reader.framework.database.table;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 字符串列表与数据库字段的转换，以逗号分隔
 */
public class StringConvert implements PropertyConverter<List<String>, String> {

    private static final String SEPARATOR = ",";

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // Both null and "" give a new empty list, never null.
        if (TextUtils.isEmpty(databaseValue)) {
            return new ArrayList<>();
        }
        // Items must not contain commas, since "a,b" reads back as two items. Java's split drops
        // trailing empty pieces, so "a," gives ["a"].
        return new ArrayList<>(Arrays.asList(databaseValue.split(SEPARATOR)));
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        // null maps to null, so the column can stay NULL.
        if (entityProperty == null) {
            return null;
        }
        return TextUtils.join(SEPARATOR, entityProperty);
    }
}
