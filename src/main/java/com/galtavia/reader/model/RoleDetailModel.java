/*
 * Holds a role's details for display. update copies them from a BookRoleInfo, and most getters
 * delegate to the stored RoleInfo. The user's replacement surname, name and whole name come from
 * the RoleInfo's user replace info, and each falls back to "" when there is none. The static
 * convert turns a role that is in use and has replace info into a BookRolePlayer for a given book
 * and chapter.
 */
package com.galtavia.reader.model;

import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;

import java.util.ArrayList;
import java.util.List;

public class RoleDetailModel {
    private String uniqueId;
    private int type;
    private List<RoleTag> roleTagList;
    private RoleInfo roleInfo;

    public RoleDetailModel(){
        // The list is created once and refilled in place by update, so a list already taken from
        // getRoleTagList also shows later updates.
        roleTagList = new ArrayList<>();
    }

    public void update(BookRoleInfo bookRoleInfo) {
        // A null argument leaves every field unchanged.
        if(bookRoleInfo == null){
            return;
        }
        this.uniqueId = bookRoleInfo.getId();
        this.type = bookRoleInfo.getType();
        // Stores the RoleInfo reference itself, which can be null if the source has none.
        this.roleInfo = bookRoleInfo.getSimpleInfo();
        // A null tag list from the source keeps the previous tags, while an empty list clears
        // them.
        if (bookRoleInfo.getRoleTagList() != null) {
            roleTagList.clear();
            roleTagList.addAll(bookRoleInfo.getRoleTagList());
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public List<RoleTag> getRoleTagList() {
        return roleTagList;
    }

    public int getType() {
        return type;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * This and the other delegating getters need update to have stored a non-null RoleInfo first;
     * otherwise they throw NullPointerException.
     */
    public String getDescription() {
        return roleInfo.getDescription();
    }

    public int getUseNum() {
        return roleInfo.getUseNum();
    }

    public int getGender() {
        return roleInfo.getGender();
    }

    public String getSurname() {
        return roleInfo.getSurname();
    }

    public String getName() {
        return roleInfo.getName();
    }

    public boolean hasUserReplaceInfo(){
        return roleInfo.getUserReplaceInfo() != null;
    }

    public String getReplaceName() {
        if (hasUserReplaceInfo()) {
            return roleInfo.getUserReplaceInfo().getWholeReplaceName();
        }
        return "";
    }

    public int getUseSts() {
        return roleInfo.getUseSts();
    }

    public String getPlayerSurname() {
        if (hasUserReplaceInfo()) {
            return roleInfo.getUserReplaceInfo().getSurname();
        }
        return "";
    }

    public String getPlayerName() {
        if (hasUserReplaceInfo()) {
            return roleInfo.getUserReplaceInfo().getName();
        }
        return "";
    }

    public String getRoleImg() {
        return roleInfo.getRoleImg();
    }

    /**
     * 替我演主角转增角色
     */
    public static BookRolePlayer convert(BookRoleInfo bookRoleInfo, String bookId, String chapterId) {
        if (bookRoleInfo != null && bookRoleInfo.getSimpleInfo() != null) {
            RoleInfo roleInfo = bookRoleInfo.getSimpleInfo();
            // Only a role that is in use and has user replace info produces a player; every other
            // case returns null.
            if (roleInfo.inUse() && roleInfo.getUserReplaceInfo() != null) {
                BookRolePlayer player = BookRolePlayer.parse(roleInfo, bookId, chapterId, bookRoleInfo.getType());
                // The player's id is taken from the BookRoleInfo id.
                player.setId(bookRoleInfo.getId());
                return player;
            }
        }
        return null;
    }
}
