/*
 * Read-only pair of a role's numeric id and its name.
 */
package com.galtavia.reader.model.transformation.book;

/**
 * 书中公开可扮演的角色
 */
public class PublicRoleInfo {

    private long roleId;
    private String roleName;

    public long getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
