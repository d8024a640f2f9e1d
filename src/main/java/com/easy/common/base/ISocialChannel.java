package com.easy.common.base;

import android.content.Intent;

import com.easy.common.SocialConfig;

/**
 * One sign-in or share channel; release() ends its use.
 */
public interface ISocialChannel {

    SocialConfig getSocialConfig();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean isAppInstalled();

    /**
     * In BaseSocialChannel this drops the activity and keeps the config.
     */
    void release();
}
