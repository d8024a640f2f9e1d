/*
 * Part of the stand-in for the app's servers (which can't be had): WeChat's OAuth token endpoint
 * /sns/oauth2/access_token, which the app calls with the code the WeChat app gave it. Each code is
 * taken once; the stand-in WeChat app has one user, so the openid depends on the app id only.
 */
package contentserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

final class WeixinHandler extends BaseHandler {

    private final Set<String> usedCodes = new HashSet<>();

    WeixinHandler(ContentServer server) {
        super(server);
    }

    @Override
    String area() {
        return "/sns/";
    }

    @Override
    void handle(Call call) throws IOException {
        if (!"/sns/oauth2/access_token".equals(call.path())) {
            call.notFound();
            return;
        }
        String appId = call.query("appid");
        String code = call.query("code");
        JsonObject reply = new JsonObject();
        // Any non-empty secret and any unused code pass here; WeChat accepts only the app's own
        // secret and codes it issued.
        if (isEmpty(appId) || isEmpty(call.query("secret"))) {
            error(reply, 41002, "appid or secret missing");
        } else if (!"authorization_code".equals(call.query("grant_type"))) {
            error(reply, 40002, "invalid grant_type");
        } else if (isEmpty(code)) {
            error(reply, 41008, "missing code");
        } else if (!take(code)) {
            error(reply, 40163, "code been used");
        } else {
            reply.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
            reply.addProperty("expires_in", 7200);
            reply.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            reply.addProperty("openid", "o" + Crypto.md5Hex(appId).substring(0, 27));
            reply.addProperty("scope", "snsapi_userinfo");
        }
        call.send(200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized boolean take(String code) {
        return usedCodes.add(code);
    }

    private static void error(JsonObject reply, int code, String msg) {
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", msg);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
