/*
 * Builds the social login configuration for channels 1, 2 and 3. Each method starts from built-in
 * defaults, then parses a JSON string stored in the app's settings into a channel-specific config
 * class with Gson. It copies only the non-empty fields from that class over the defaults. Any
 * exception while reading or parsing is printed and swallowed, so the returned config holds
 * whatever was set up before the failure.
 */
package com.galtavia.reader.framework;

import android.text.TextUtils;

import com.easy.common.SocialConfig;
import com.google.gson.Gson;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.model.transformation.ClientConfig;
import com.galtavia.reader.ui.GaltaviaApplication;

public final class SocialConfigFactory {

    public static SocialConfig createWeiXinConfig() {
        SocialConfig.Builder builder = new SocialConfig.Builder();
        // Channel 1 gets defaults for app id, secret, scope and state; only scope and state can be
        // replaced from settings.
        builder.setChannel(1).setAppId("YOUR_WEIXIN_APP_ID").setSecret("YOUR_WEIXIN_APP_SECRET").setScope("snsapi_userinfo").setState("easy_auth");
        try {
            String cfg = BaseSettings.getWXConfig(GaltaviaApplication.getInstance());
            // If the stored string is null or empty, Gson returns null and the next dereference
            // throws. The catch then keeps every default.
            ClientConfig.WeixinAuthConfig config = new Gson().fromJson(cfg, ClientConfig.WeixinAuthConfig.class);
            // TextUtils.isEmpty treats null and empty alike, so a key absent from the JSON keeps
            // the built-in value.
            if (!TextUtils.isEmpty(config.getScope())) builder.setScope(config.getScope());
            if (!TextUtils.isEmpty(config.getState())) builder.setState(config.getState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }


    public static SocialConfig createQQConfig() {
        SocialConfig.Builder builder = new SocialConfig.Builder();
        // Channel 2 has only an app id and a default scope; settings can replace just the scope.
        builder.setChannel(2).setAppId("YOUR_QQ_APP_ID").setScope("all");
        try {
            String cfg = BaseSettings.getQQConfig(GaltaviaApplication.getInstance());
            ClientConfig.QqAuthConfig config = new Gson().fromJson(cfg, ClientConfig.QqAuthConfig.class);
            if (!TextUtils.isEmpty(config.getScope())) builder.setScope(config.getScope());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    public static SocialConfig createWeiBoConfig() {
        SocialConfig.Builder builder = new SocialConfig.Builder();
        // Channel 3 starts with no scope and no redirect URL; a read or parse failure therefore
        // leaves both unset in the built config.
        builder.setChannel(3).setAppId("YOUR_WEIBO_APP_ID");
        try {
            String cfg = BaseSettings.getWBConfig(GaltaviaApplication.getInstance());
            ClientConfig.WeiboAuthConfig config = new Gson().fromJson(cfg,
                    ClientConfig.WeiboAuthConfig.class);
            if (!TextUtils.isEmpty(config.getScope())) {
                builder.setScope(config.getScope());
            }
            // An empty or absent redirect URL in settings falls back to a fixed default address.
            if (!TextUtils.isEmpty(config.getRedirectUrl())) {
                builder.setRedirectUrl(config.getRedirectUrl());
            } else {
                builder.setRedirectUrl("https://api.weibo.com/oauth2/default.html");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }


}
