/*
 * Stand-in for the Yixin open SDK's YXAPIFactory and the Yixin app (no machine here has it). The
 * stand-in app takes a share request once the app is registered and it carries a message; the
 * app code registers no result callback for Yixin, so nothing is answered.
 */
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {

    public static IYXAPI createYXAPI(Context context, String appId) {
        return new IYXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = appId != null;
                return registered;
            }

            @Override
            public void unRegisterApp() {
                registered = false;
            }

            @Override
            public boolean isYXAppInstalled() {
                // Always true here; the SDK checks for the Yixin app.
                return true;
            }

            @Override
            public boolean sendRequest(SendMessageToYX.Req req) {
                return registered && req != null && req.message != null && req.message.messageData != null;
            }
        };
    }
}
