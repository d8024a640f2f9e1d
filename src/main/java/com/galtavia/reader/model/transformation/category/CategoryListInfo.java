/*
 * Pairs a list of id-and-name Category tags with a list of CategorySelectInfo filter groups;
 * either list stays null if never filled.
 */
package com.galtavia.reader.model.transformation.category;

import java.util.List;

/**
 * 分类页数据：分类标签和筛选条件组
 */
public class CategoryListInfo {

    private List<Category> categories;
    private List<CategorySelectInfo> groups;

    public List<Category> getCategories() {
        return categories;
    }

    public List<CategorySelectInfo> getGroups() {
        return groups;
    }

    public static class Category {

        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
