/*
 * Abstract base for login channels: the activity and config are held through BaseSocialChannel,
 * and each subclass starts authorization and reports through the given callback.
 */
package com.easy.auth.base;

import android.app.Activity;

import com.easy.common.SocialConfig;
import com.easy.common.base.BaseSocialChannel;
import com.easy.common.base.ISocialCallback;

public abstract class EasyAuthorizer extends BaseSocialChannel {

    public EasyAuthorizer(Activity activity, SocialConfig config) {
        super(activity, config);
    }

    public abstract void toAuthorize(ISocialCallback callBack);

}
