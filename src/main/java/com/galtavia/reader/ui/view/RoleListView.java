/*
 * View contract for role list screens: it receives book roles, first and appended role lists
 * tagged with a tab name, tag and role operation results, and the state of the top bar button. Tag
 * and role operations each report an int opt code alongside their result, so one implementation
 * serves several operations.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.module.transformation.role.BookRoleInfo;
import com.galtavia.reader.module.transformation.role.RoleListInfo;
import com.galtavia.reader.module.transformation.role.RoleOperateResult;
import com.galtavia.reader.module.transformation.role.RoleTag;

import java.util.List;

public interface RoleListView extends BaseView {
    void changeTopBarRightBtn(int state, boolean enable);

    void showOptTagFinish(int opt, int indicator, RoleTag tag, List<RoleTag> tagList);

    void showBookRoleList(List<BookRoleInfo> roleList);

    void showInitListView(List<RoleListInfo.ListInfo> roleList, String tabName);

    void showLoadMoreListView(List<RoleListInfo.ListInfo> roleList, String tabName);

    void showOptRoleFailed(int opt, String error);

    void showOptRoleSuccess(int opt, String id, RoleOperateResult data);
}
