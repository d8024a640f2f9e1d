/*
 * Immutable once built: the constructor sets both names and no accessor exists.
 */
package com.galtavia.reader.model.transformation.role;

/**
 * 开始游历的请求体：游历所用的姓和名
 */
public class TraversingFormat {

    private String surname;
    private String name;

    public TraversingFormat(String surname, String name) {
        this.surname = surname;
        this.name = name;
    }
}
