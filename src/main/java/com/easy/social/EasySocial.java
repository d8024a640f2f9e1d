/*
 * Process-wide entry point that creates one login or share client per call for a numeric channel
 * and keeps it as the single active channel. Each create method first releases the previous
 * channel, checks that the channel's SDK class can be loaded, and then builds the client. Result
 * handlers and activity lifecycle callbacks are forwarded to whichever channel is active, so the
 * host activity must call them while that client is in use and call release when done.
 */
package com.easy.social;

import android.app.Activity;
import android.content.Intent;

import com.easy.auth.base.EasyAuthorizer;
import com.easy.auth.channel.QQAuthorizer;
import com.easy.auth.channel.WBAuthorizer;
import com.easy.auth.channel.WXAuthorizer;
import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialChannel;
import com.easy.share.base.EasyShareAPI;
import com.easy.share.channel.DashenShareAPI;
import com.easy.share.channel.QQShareAPI;
import com.easy.share.channel.WBShareAPI;
import com.easy.share.channel.WXShareAPI;
import com.easy.share.channel.YXShareAPI;

public class EasySocial {

    /**
     * The only active login or share client; it is replaced by each create call and cleared by
     * release.
     */
    private ISocialChannel mChannel;

    /**
     * The holder class is initialised on the first getInstance call, which creates the singleton
     * lazily, and the JVM's class initialisation makes this thread-safe.
     */
    private static class InstanceHolder {
        private final static EasySocial instance = new EasySocial();
    }

    private EasySocial() {
    }

    public static EasySocial getInstance(){
        return InstanceHolder.instance;
    }


    public EasyAuthorizer createAuth(Activity activity,SocialConfig config) {
        // Releasing first means only one client, login or share, can be active at a time; an
        // earlier client stops receiving forwarded callbacks.
        release();
        switch (config.channel) {
            case 1: // WX
                // Loading the SDK class turns a missing optional SDK into a clear
                // UnsupportedOperationException before the client is constructed.
                try {
                    Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss weixin library");
                }
                WXAuthorizer wxShareAPI = new WXAuthorizer(activity,config);
                mChannel = wxShareAPI;
                return wxShareAPI;
            case 2: // QQ
                try {
                    Class.forName("com.tencent.tauth.Tencent");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss tencent library");
                }
                QQAuthorizer qqShareAPI = new QQAuthorizer(activity,config);
                mChannel = qqShareAPI;
                return qqShareAPI;
            case 3: // WB
                try {
                    Class.forName("com.sina.weibo.sdk.WbSdk");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss WbSdk library");
                }
                WBAuthorizer wbAuthorizer = new WBAuthorizer(activity,config);
                mChannel = wbAuthorizer;
                return wbAuthorizer;
            // Login supports channels 1 to 3 only; channels 4 and 5 exist for sharing alone.
            default:
                throw new UnsupportedOperationException("Unsupport channel :" + config.channel);
        }
    }

    public EasyShareAPI createShare(Activity activity,SocialConfig config) {
        // Same release-check-construct sequence as createAuth, covering channels 1 to 5.
        release();
        switch (config.channel) {
            case 1: // WX
                try {
                    Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss weixin library");
                }
                WXShareAPI wxShareAPI = new WXShareAPI(activity,config);
                mChannel = wxShareAPI;
                return wxShareAPI;
            case 2: // QQ
                try {
                    Class.forName("com.tencent.tauth.Tencent");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss tencent library");
                }
                QQShareAPI qqShareAPI = new QQShareAPI(activity,config);
                mChannel = qqShareAPI;
                return qqShareAPI;
            case 3: // WB
                try {
                    Class.forName("com.sina.weibo.sdk.WbSdk");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss WbSdk library");
                }
                WBShareAPI wbShareAPI = new WBShareAPI(activity,config);
                mChannel = wbShareAPI;
                return wbShareAPI;
            case 4: // YX
                try {
                    Class.forName("im.yixin.sdk.api.YXAPIFactory");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss yixinSdk library");
                }
                YXShareAPI yxShareAPI = new YXShareAPI(activity,config);
                mChannel = yxShareAPI;
                return yxShareAPI;
            case 5: // Dashen
                try {
                    Class.forName("com.netease.godlikeshare.GLAPIFactory");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss dashen library");
                }
                DashenShareAPI dssClient = new DashenShareAPI(activity,config);
                mChannel = dssClient;
                return dssClient;
            default:
                throw new UnsupportedOperationException("Unsupport channel :" + config.channel);

        }
    }

    /*--------------------------wx share api----------------------*/
    public void handleWXAuthorizerResult(Object resp) {
        // The response is forwarded only when the active channel is a client of the matching kind;
        // otherwise it is dropped without any error.
        if (mChannel != null && mChannel instanceof WXAuthorizer) {
            ((WXAuthorizer) mChannel).handleResult(resp);
        }
    }

    public void handleWXShareResult(Object resp) {
        if (mChannel != null && mChannel instanceof WXShareAPI) {
            ((WXShareAPI) mChannel).handleResult(resp);
        }
    }


    /**
     * Null when no channel is active, for example after release.
     */
    public SocialConfig getSocialConfig() {
        if(mChannel != null){
            return mChannel.getSocialConfig();
        }
        return null;
    }

    /**
     * Both lifecycle forwards do nothing when no channel is active, so the host can call them
     * unconditionally.
     */
    public void onNewIntent(Intent intent) {
        if(mChannel != null){
            mChannel.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mChannel != null){
            mChannel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Also called by both create methods, so calling it twice in a row is harmless.
     */
    public void release() {
        if (mChannel != null) {
            mChannel.release();
            mChannel = null;
        }
    }

}
