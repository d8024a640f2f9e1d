/*
 * Role entry inside a book's role list: an id plus the role's RoleInfo, with chainable setters.
 */
package com.galtavia.reader.model.transformation.role;

import com.google.gson.annotations.SerializedName;

/**
 * 角色列表中的角色信息
 */
public class RoleMultiInfo {

    private String id;
    /**
     * Maps the JSON key "simpleInfo" onto roleInfo, the same key name that BookRoleInfo uses for
     * its RoleInfo field.
     */
    @SerializedName(value = "simpleInfo")
    private RoleInfo roleInfo;

    public String getId() {
        return id;
    }

    public RoleMultiInfo setId(String id) {
        this.id = id;
        return this;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public RoleMultiInfo setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        return this;
    }
}
