/*
 * Part of the stand-in for the app's content server (which can't be had): /user/* for the
 * signed-in user of the session: /user/info.json, and the reading progress per book
 * (/user/progress/report.json keeps the latest report of each book, /user/progress/info.json gives it).
 */
package contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class UserHandler extends BaseHandler {

    UserHandler(ContentServer server) {
        super(server);
    }

    @Override
    String area() {
        return "/user/";
    }

    @Override
    void handle(Call call) throws IOException {
        State.User user = call.user();
        if (user == null) {
            return;
        }
        switch (call.path()) {
            case "/user/info.json":
                call.ok(Json.userInfo(user));
                break;
            case "/user/progress/report.json":
                for (JsonElement item : call.jsonBody().getAsJsonArray()) {
                    JsonObject progress = item.getAsJsonObject();
                    JsonObject kept = user.progress.get(progress.get("bookUid").getAsString());
                    if (kept == null || kept.get("time").getAsLong() <= progress.get("time").getAsLong()) {
                        user.progress.put(progress.get("bookUid").getAsString(), progress);
                    }
                }
                call.ok(new JsonObject());
                break;
            case "/user/progress/info.json":
                JsonObject data = new JsonObject();
                data.add("progress", user.progress.get(call.query("bookUid")));
                call.ok(data);
                break;
            default:
                call.notFound();
        }
    }
}
