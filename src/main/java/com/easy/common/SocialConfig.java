/*
 * Value holder for one social channel's settings, built through the nested Builder. The setters
 * record values, and build() copies them all into a new config through the private constructor.
 * The config's fields are public and not final, so they can still be changed after building.
 */
package com.easy.common;

/**
 * Settings of one social channel (sign-in or share). channel picks the platform: 1 = WeChat,
 * 2 = QQ, 3 = Weibo, 4 = Yixin, 5 = Dashen. Any field may be null if its setter was never called.
 */
public class SocialConfig {

    /**
     * Private, so outside code can get a config only from Builder.build().
     */
    private SocialConfig(int channel, String appId, String scope, String redirectUrl, String state,
                         String secret, boolean debug) {
        this.channel = channel;
        this.appId = appId;
        this.scope = scope;
        this.redirectUrl = redirectUrl;
        this.state = state;
        this.secret = secret;
        this.debug = debug;
    }

    /**
     * Stays 0 if setChannel is never called, and 0 is none of the listed platform numbers.
     */
    public int channel;
    public String appId;
    public String scope;
    public String redirectUrl;
    public String state;
    public String secret;
    public boolean debug;

    /**
     * 采用Builder模式构造出 配置信息
     */
    public static class Builder {

        /**
         * Builder fields start at Java defaults (0, null, false) and are copied exactly as they
         * stand.
         */
        private int channel;
        private String appId;
        private String scope;
        private String redirectUrl;
        private String state;
        private String secret;
        private boolean debug;

        public Builder setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAppId(String id) {
            this.appId = id;
            return this;
        }

        public Builder setScope(String scope) {
            this.scope = scope;
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder setRedirectUrl(String url) {
            this.redirectUrl = url;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call makes a new config from the current values, so one Builder can produce several
         * configs, and later setter calls leave already built configs unchanged.
         */
        public SocialConfig build() {
            return new SocialConfig(channel, appId, scope, redirectUrl, state, secret, debug);
        }
    }
}
