/*
 * Part of the stand-in for the app's content server (which can't be had): /login/login.json, for
 * anonymous users (device id) and signed-in users (sign-in channel id and token); starts a session.
 * Refuses while a test has called ContentServer.refuseLogins.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

final class LoginHandler extends BaseHandler {

    LoginHandler(ContentServer server) {
        super(server);
    }

    @Override
    String area() {
        return "/login/";
    }

    @Override
    void handle(Call call) throws IOException {
        if (!"/login/login.json".equals(call.path())) {
            call.notFound();
            return;
        }
        JsonObject post = call.jsonBody().getAsJsonObject();
        State.Login login = server.isRefusingLogins() ? null : server.state.login(post.get("type").getAsInt(),
                post.has("username") ? post.get("username").getAsString() : null,
                post.has("password") ? post.get("password").getAsString() : "");
        if (login == null) {
            call.fail(2, "login failed");
            return;
        }
        call.startSession(login.user);
        JsonObject data = new JsonObject();
        data.add("info", Json.userInfo(login.user));
        data.addProperty("newUser", login.newUser);
        data.add("activitys", new JsonArray());
        call.ok(data);
    }
}
