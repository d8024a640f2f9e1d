/*
 * Request body for playing a role: the book and role, a type, the surname and name to replace, and
 * the user's own surname and name. id is the only field with a getter; the others can only be set
 * here.
 */
package com.galtavia.reader.model.transformation.role;

/**
 * 扮演角色的请求体
 */
public class RolePlayAction {

    private String id;
    private String bookUid;
    private String roleId;
    private int type;
    private String replaceSurname;
    private String replaceName;
    private String userSurname;
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReplaceSurname(String replaceSurname) {
        this.replaceSurname = replaceSurname;
    }

    public void setReplaceName(String replaceName) {
        this.replaceName = replaceName;
    }

    public void setUserSurname(String userSurname) {
        this.userSurname = userSurname;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
