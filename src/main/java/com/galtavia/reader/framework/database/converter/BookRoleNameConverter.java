/*
 * greenDAO converter that stores a list of role names as one JSON text column through Gson and
 * reads it back.
 */
package com.galtavia.reader.framework.database.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavia.reader.model.transformation.role.BookRoleName;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 书籍人物名列表与数据库字段(JSON)的转换
 */
public class BookRoleNameConverter implements PropertyConverter<List<BookRoleName>, String> {

    @Override
    public List<BookRoleName> convertToEntityProperty(String databaseValue) {
        // A null or empty column value gives a new empty list, never null.
        if (TextUtils.isEmpty(databaseValue)) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the generic element type, so Gson builds BookRoleName objects
        // instead of maps.
        return new Gson().fromJson(databaseValue, new TypeToken<List<BookRoleName>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<BookRoleName> entityProperty) {
        return convertToText(entityProperty);
    }

    /**
     * 空列表与null都转为""
     */
    public static String convertToText(List<BookRoleName> roleNameList) {
        // Because of this, an empty list is stored as "" and read back as an empty list again.
        if (roleNameList == null || roleNameList.isEmpty()) {
            return "";
        }
        return new Gson().toJson(roleNameList);
    }
}
