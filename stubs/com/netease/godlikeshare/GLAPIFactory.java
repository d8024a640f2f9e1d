/*
 * Stand-in for the GodLike (Dashen) share SDK's GLAPIFactory and the GodLike app (no machine here
 * has it). The stand-in app takes a share request once the app is registered and it carries a
 * message; the app code registers no result callback for GodLike, so nothing is answered.
 */
package com.netease.godlikeshare;

import android.app.Activity;

public class GLAPIFactory {

    public static IGodLikeOpenApi createGLAPI(final String appId, Activity activity) {
        return new IGodLikeOpenApi() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && id.equals(appId);
                return registered;
            }

            @Override
            public boolean isGLInstalled() {
                // This is always true in this stub, whereas the SDK checks whether the GodLike app
                // is installed.
                return true;
            }

            @Override
            public boolean isGLSupportApi() {
                return true;
            }

            @Override
            public boolean sendRequest(SendMessageToGL.Req req) {
                boolean taken = registered && req != null && req.message != null;
                GLLogUtil.d("sendRequest scene=" + (req == null ? -1 : req.scene) + " taken=" + taken);
                return taken;
            }
        };
    }
}
