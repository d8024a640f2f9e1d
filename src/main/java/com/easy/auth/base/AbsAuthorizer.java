/*
 * Stores the config given at construction for getAuthConfig; onActivityResult does nothing unless
 * a subclass overrides it.
 */
package com.easy.auth.base;

import android.content.Intent;

public abstract class AbsAuthorizer implements IAuthorizer {

    protected final AuthConfig mConfig;

    public AbsAuthorizer(AuthConfig config) {
        mConfig = config;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

    }

    @Override
    public AuthConfig getAuthConfig() {
        return mConfig;
    }
}
