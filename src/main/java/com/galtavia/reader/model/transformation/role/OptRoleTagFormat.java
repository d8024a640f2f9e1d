/*
 * Request body for a tag operation. It has setters and no getters, and an id left null marks the
 * tag as a new one.
 */
package com.galtavia.reader.model.transformation.role;

/**
 * 标签操作请求体；没有 id 的标签为新建标签
 */
public class OptRoleTagFormat {

    private String id;
    private String name;
    private int type;
    private String roleId;
    private boolean firstTag;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setFirstTag(boolean firstTag) {
        this.firstTag = firstTag;
    }
}
