/*
 * Groups a book's info, the user's per-book config, a role config and a list of catalog entries
 * kept as optimizedArticles. Info, config and the article list have chaining setters, while
 * roleConfig has only a getter.
 */
package com.galtavia.reader.module.transformation.book;

import java.util.List;

public class BookDetailFormat {

    private BookInfo info;
    private BookUserConfig config;
    private RoleConfig roleConfig;
    private List<BookCatalogFormat> optimizedArticles;

    public BookDetailFormat() {

    }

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

    /**
     * Nested holder of a role type code and an icon image string, with plain void setters, unlike
     * the chaining setters of the outer class.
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
