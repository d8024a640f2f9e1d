/*
 * A named filter group whose chosen condition is tracked by position, not by object.
 * setDefaultIndex is the only setter, so the selection is the one field callers can change.
 */
package com.galtavia.reader.model.transformation.category;

import java.util.List;

/**
 * 一组筛选条件；defaultIndex 为选中条件在 conditions 中的位置
 */
public class CategorySelectInfo {

    private String name;
    private int defaultIndex;
    private List<SelectCondition> conditions;

    public String getName() {
        return name;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    /**
     * No range check is made: an index outside conditions is stored as given.
     */
    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public List<SelectCondition> getConditions() {
        return conditions;
    }

    public static class SelectCondition {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }
}
