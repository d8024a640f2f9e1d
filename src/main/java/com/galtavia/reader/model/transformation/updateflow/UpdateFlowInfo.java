/*
 * Models one page of update-feed results: the list of updated articles plus a URL for fetching the
 * next page. Each ArticleInfo carries the book id, the book's BookInfo, the article id and
 * content, an update timestamp and an Article summary with a title and a needPay flag. ArticleInfo
 * and Article are non-static inner classes, so each instance is tied to an enclosing object.
 */
package com.galtavia.reader.model.transformation.updateflow;

import com.galtavia.reader.model.transformation.book.BookInfo;

import java.util.List;

public class UpdateFlowInfo {

    /**
     * Holds the address of the following page. The code applies no rule for the last page, so
     * callers decide what a null or empty value means.
     */
    private String nextUrl;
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
     * A non-static inner class. Creating one outside an UpdateFlowInfo instance method needs an
     * enclosing instance, as in info.new ArticleInfo().
     */
    public class ArticleInfo {

        private String bookUid;
        private BookInfo bookObj;
        private String articleUid;
        private String articleContent;
        /**
         * Stored as a raw long. The class applies no unit or time zone.
         */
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
         * Nested two levels deep and also non-static, so it needs an ArticleInfo instance to be
         * created.
         */
        public class Article {
            private String articleUid;
            private String title;
            /**
             * An int code that the class does not interpret. Any meaning, such as zero versus
             * non-zero, is left to callers.
             */
            private int needPay;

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
