/*
 * Page of roles returned for a scene: the loaded BookRoleInfo list plus the URL for fetching the
 * next page.
 */
package com.galtavia.reader.model.transformation.role;

import java.util.List;

/**
 * 场景下的角色列表包装信息
 */
public class BookRoleListInfo {

    private String nextUrl;             //下一页角色列表的url
    /**
     * Left null until set.
     */
    private List<BookRoleInfo> roleList;    //获取到的角色列表

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public List<BookRoleInfo> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<BookRoleInfo> roleList) {
        this.roleList = roleList;
    }

}
