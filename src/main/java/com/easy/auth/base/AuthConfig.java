/*
 * Carries the app id, scope, redirect URL, state and secret an authorizer needs, as five public
 * string fields filled through the nested builder.
 */
package com.easy.auth.base;

public class AuthConfig {

    private AuthConfig(String mAppId, String mScope, String mRedirectUrl, String mState, String mSecret) {
        this.appId = mAppId;
        this.scope = mScope;
        this.redirectUrl = mRedirectUrl;
        this.state = mState;
        this.secret = mSecret;
    }

    public String appId;
    public String scope;
    public String redirectUrl;
    public String state;
    public String secret;

    /**
     * 采用Builder模式构造出 配置信息
     */
    public static class Builder {

        private String appId;
        private String scope;
        private String redirectUrl;
        private String state;
        private String secret;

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

        /**
         * Unset fields arrive as null, and each call returns a new config, so the builder can be
         * reused after changing one value. The private constructor makes this the only way to
         * create a config, though its public fields remain writable afterwards.
         */
        public AuthConfig build() {
            return new AuthConfig(appId, scope, redirectUrl, state, secret);
        }
    }
}
