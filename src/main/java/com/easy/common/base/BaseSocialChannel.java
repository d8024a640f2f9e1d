package com.easy.common.base;

import android.app.Activity;
import android.content.Intent;

import com.easy.common.SocialConfig;

/**
 * Keeps the activity and the config of a channel; subclasses override onNewIntent and
 * onActivityResult only when their SDK needs them.
 */
public abstract class BaseSocialChannel implements ISocialChannel {

    protected Activity mActivity;
    /**
     * The config is final. The activity is not, so release can drop it.
     */
    protected final SocialConfig mConfig;

    public BaseSocialChannel(Activity activity, SocialConfig config) {
        mActivity = activity;
        mConfig = config;
    }

    @Override
    public SocialConfig getSocialConfig() {
        return mConfig;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // After release mActivity is null and must be checked before use; the config stays
        // readable.
        mActivity = null;
    }
}
