/*
 * One login channel: starts authorization, takes activity results, exposes config, releases
 * resources.
 */
package com.easy.auth.base;

import android.content.Intent;

public interface IAuthorizer {

    void onActivityResult(int reqCode, int resultCode, Intent data);

    void toAuthorize(IAuthCallBack authCallBack);

    AuthConfig getAuthConfig();

    void release();
}
