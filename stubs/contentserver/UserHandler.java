/*
 * Part of the stand-in for the app's content server (which can't be had): /user/* for the
 * signed-in user of the session (/user/info.json).
 */
package contentserver;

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
            default:
                call.notFound();
        }
    }
}
