package com.easy.share.base;

import android.app.Activity;

import com.easy.common.SocialConfig;
import com.easy.common.base.BaseSocialChannel;
import com.easy.common.base.ISocialCallback;

/**
 * Base for share channels: forBody sets what is shared, toShare sends it and reports the outcome
 * to the given callback.
 */
public abstract class EasyShareAPI extends BaseSocialChannel {

    /**
     * Null until forBody is called and again after release; toShare implementations read the body
     * from here.
     */
    protected ShareBody mBody;

    public EasyShareAPI(Activity activity, SocialConfig config) {
        super(activity, config);
    }

    /**
     * Returns this so a body and the send can be chained, as in forBody(body).toShare(callback).
     */
    public EasyShareAPI forBody(ShareBody body) {
        mBody = body;
        return this;
    }

    /**
     * By default a channel can share whenever its app is installed.
     */
    public boolean isSupportShare() {
        return isAppInstalled();
    }

    public abstract void toShare(ISocialCallback callback);

    @Override
    public void release() {
        super.release();
        // Drops the body so a released channel no longer holds its bitmap.
        mBody = null;
    }
}
