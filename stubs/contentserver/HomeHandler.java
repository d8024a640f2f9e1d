/*
 * Part of the stand-in for the app's content server (which can't be had): /home/* for the user of
 * the session (/home/base.json: balance, free reading time left, books bought).
 */
package contentserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

final class HomeHandler extends BaseHandler {

    HomeHandler(ContentServer server) {
        super(server);
    }

    @Override
    String area() {
        return "/home/";
    }

    @Override
    void handle(Call call) throws IOException {
        State.User user = call.user();
        if (user == null) {
            return;
        }
        switch (call.path()) {
            case "/home/base.json":
                base(call, user);
                break;
            default:
                call.notFound();
        }
    }

    private void base(Call call, State.User user) throws IOException {
        Set<String> books = new HashSet<>(user.boughtBooks);
        for (String paid : user.paidArticles) {
            books.add(paid.substring(0, paid.indexOf('/')));
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", user.balance);
        data.addProperty("noChargeCountdown", Json.noChargeCountdown(server, user));
        data.addProperty("buyCount", books.size());
        call.ok(data);
    }
}
