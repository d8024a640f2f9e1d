/*
 * Models one page of an update feed: a list of article entries and the link to the next page. Each
 * entry holds book and article ids, content and an update time. It can also hold a book object and
 * a nested article record with a title and a needPay value. These are plain holders with no
 * validation. The article id appears both in an entry and in its nested record, and nothing here
 * keeps the two equal.
 */
package com.galtavia.reader.module.transformation.updateflow;

import com.galtavia.reader.module.transformation.book.BookInfo;

import java.util.List;

public class UpdateFlowInfo {
    private String nextUrl;
    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * here.
     */
    private List<ArticleInfo> articles;

    public List<ArticleInfo> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleInfo> articles) {
        this.articles = articles;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    /**
     * A non-static inner class, so code outside UpdateFlowInfo must create it through an enclosing
     * instance, as in info.new ArticleInfo().
     */
    public class ArticleInfo {

        private BookInfo bookObj;
        private String bookUid;
        private String articleUid;
        private String articleContent;
        private long updateTime;
        private Article articleObj;

        public String getBookUid() {
            return bookUid;
        }

        public void setBookUid(String bookUid) {
            this.bookUid = bookUid;
        }

        public BookInfo getBookObj() {
            return bookObj;
        }

        public void setBookObj(BookInfo bookObj) {
            this.bookObj = bookObj;
        }

        public String getArticleUid() {
            return articleUid;
        }

        public void setArticleUid(String articleUid) {
            this.articleUid = articleUid;
        }

        public String getArticleContent() {
            return articleContent;
        }

        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public Article getArticleObj() {
            return articleObj;
        }

        public void setArticleObj(Article articleObj) {
            this.articleObj = articleObj;
        }

        /**
         * Also non-static, so each Article needs an enclosing ArticleInfo instance to be created.
         */
        public class Article {
            private String articleUid;
            private int needPay;
            private String title;

            public String getArticleUid() {
                return articleUid;
            }

            public void setArticleUid(String articleUid) {
                this.articleUid = articleUid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getNeedPay() {
                return needPay;
            }

            public void setNeedPay(int needPay) {
                this.needPay = needPay;
            }
        }
    }
}
