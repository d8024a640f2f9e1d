/*
 * Read-only holder for the client configuration, with nested holders for the search hint and for
 * the settings of the three sign-in channels. No field has a setter here. Any field never assigned
 * keeps its default: null for the objects and strings, false for keyUpdate.
 */
package com.galtavia.reader.model.transformation;

/**
 * clientConfig of /extra/init.json: the search hint, the chapter content host, the sign-in
 * channel settings, the first role tag welfare text and whether the key must be fetched again.
 */
public class ClientConfig {

    private SearchKeyword searchKeyword;
    private String contentUrlPrefix;
    private WeixinAuthConfig weixinAuthConfig;
    private WeiboAuthConfig weiboAuthConfig;
    private QqAuthConfig qqAuthConfig;
    private String roleFirstTagWelfare;
    private boolean keyUpdate;

    public SearchKeyword getSearchKeyword() {
        return searchKeyword;
    }

    public String getContentUrlPrefix() {
        return contentUrlPrefix;
    }

    public WeixinAuthConfig getWeixinAuthConfig() {
        return weixinAuthConfig;
    }

    public WeiboAuthConfig getWeiboAuthConfig() {
        return weiboAuthConfig;
    }

    public QqAuthConfig getQqAuthConfig() {
        return qqAuthConfig;
    }

    public String getRoleFirstTagWelfare() {
        return roleFirstTagWelfare;
    }

    public boolean isKeyUpdate() {
        return keyUpdate;
    }

    /**
     * 搜索框的推荐词及其书籍
     */
    public static class SearchKeyword {
        private String text;
        private String bookUid;

        public String getText() {
            return text;
        }

        public String getBookUid() {
            return bookUid;
        }
    }

    /**
     * Weixin sign-in settings: the requested scope and a state value.
     */
    public static class WeixinAuthConfig {
        private String scope;
        private String state;

        public String getScope() {
            return scope;
        }

        public String getState() {
            return state;
        }
    }

    /**
     * Weibo sign-in settings: the scope and the redirect URL.
     */
    public static class WeiboAuthConfig {
        private String scope;
        private String redirectUrl;

        public String getScope() {
            return scope;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }

    /**
     * QQ sign-in takes only a scope.
     */
    public static class QqAuthConfig {
        private String scope;

        public String getScope() {
            return scope;
        }
    }
}
