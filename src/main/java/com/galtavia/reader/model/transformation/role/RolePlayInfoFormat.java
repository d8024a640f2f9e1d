/*
 * Holder for a role-replacement result that pairs a list of view models with the matching list of
 * BookRolePlayer records; the setters return this so both lists can be set in one chain.
 */
package com.galtavia.reader.model.transformation.role;

import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule;

import java.util.List;

/**
 *  角色替换结果：包含 BookRolePlayer 列表与 RoleDetailViewModule 列表
 */
public class RolePlayInfoFormat {

    private List<RoleDetailViewModule> viewModuleList;

    /**
     * Package-private with no modifier, so code in this package can read or assign it directly
     * without the setter.
     */
    List<BookRolePlayer> playList;

    public List<RoleDetailViewModule> getViewModuleList() {
        return viewModuleList;
    }

    public RolePlayInfoFormat setViewModuleList(List<RoleDetailViewModule> viewModuleList) {
        this.viewModuleList = viewModuleList;
        return this;
    }

    public List<BookRolePlayer> getPlayList() {
        return playList;
    }

    public RolePlayInfoFormat setPlayList(List<BookRolePlayer> playList) {
        this.playList = playList;
        return this;
    }

}
