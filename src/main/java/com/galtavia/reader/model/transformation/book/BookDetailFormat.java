/*
 * Book detail bundle: book info, user config, selected articles, a role display config and the
 * role list. Info, config and the articles have chainable setters; the role config and role list
 * have getters only, so in this class they stay null unless filled from outside it.
 */
package com.galtavia.reader.model.transformation.book;

import com.galtavia.reader.model.transformation.role.BookRoleInfo;

import java.util.List;

public class BookDetailFormat {

    private BookInfo info;
    private BookUserConfig config;
    /**
     * Catalog entries, held in the same format BookCatalogArrayFormat uses for a whole catalog.
     */
    private List<BookCatalogFormat> optimizedArticles;
    private RoleConfig roleConfig;
    private List<BookRoleInfo> roleList;

    public BookInfo getInfo() {
        return info;
    }

    public BookDetailFormat setInfo(BookInfo info) {
        this.info = info;
        return this;
    }

    public BookUserConfig getConfig() {
        return config;
    }

    public BookDetailFormat setConfig(BookUserConfig config) {
        this.config = config;
        return this;
    }

    public List<BookCatalogFormat> getOptimizedArticles() {
        return optimizedArticles;
    }

    public BookDetailFormat setOptimizedArticles(List<BookCatalogFormat> optimizedArticles) {
        this.optimizedArticles = optimizedArticles;
        return this;
    }

    public RoleConfig getRoleConfig() {
        return roleConfig;
    }

    public List<BookRoleInfo> getRoleList() {
        return roleList;
    }

    /**
     * Nested holder for how roles are presented: an int type and an icon image string, with plain
     * setters that do not return this.
     */
    public static class RoleConfig {
        private int type;
        private String iconImg;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getIconImg() {
            return iconImg;
        }

        public void setIconImg(String iconImg) {
            this.iconImg = iconImg;
        }
    }

}
