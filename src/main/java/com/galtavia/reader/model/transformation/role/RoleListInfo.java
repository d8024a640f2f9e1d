/*
 * Paged wrapper for roles grouped by book: the URL of the next page plus a list of ListInfo
 * entries. Each entry carries a book's id and BookInfo, a highlight text, an entrance image, the
 * roles in that book as RoleMultiInfo items, and a UI-only flag for whether the entry is expanded.
 */
package com.galtavia.reader.model.transformation.role;

import com.galtavia.reader.model.transformation.book.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色信息包装类
 */
public class RoleListInfo {

    private String nextUrl;         //下一页的url
    /**
     * Left null until set.
     */
    private List<ListInfo> info;    //书籍中的角色列表信息

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public List<ListInfo> getInfo() {
        return info;
    }

    public void setInfo(List<ListInfo> info) {
        this.info = info;
    }

    /**
     * Non-static inner class, so an instance created with new needs an enclosing RoleListInfo and
     * keeps a reference to it.
     */
    public class ListInfo {
        private String id;
        private BookInfo bookInfo;
        private String wonderfulContent;
        private String entranceImg;
        /**
         * Starts empty, so reading it before any data arrives gives an empty list and not null,
         * unless the setter replaces it with null.
         */
        private List<RoleMultiInfo> roleList = new ArrayList<>();

        /**
         * Client-side display state, false by default.
         */
        private boolean isExpand;       //是否展开

        public BookInfo getBookInfo() {
            return bookInfo;
        }

        public void setBookInfo(BookInfo bookInfo) {
            this.bookInfo = bookInfo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWonderfulContent() {
            return wonderfulContent;
        }

        public void setWonderfulContent(String wonderfulContent) {
            this.wonderfulContent = wonderfulContent;
        }

        public String getEntranceImg() {
            return entranceImg;
        }

        public void setEntranceImg(String entranceImg) {
            this.entranceImg = entranceImg;
        }

        public List<RoleMultiInfo> getRoleList() {
            return roleList;
        }

        public void setRoleList(List<RoleMultiInfo> roleList) {
            this.roleList = roleList;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }
    }

}
