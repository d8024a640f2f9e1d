/*
 * Part of the stand-in for the app's servers (which can't be had): the statistics uploads, which
 * it keeps as received (ContentServer.received). One instance per path prefix:
 * - /debug/track: the DA tracker's batches (com.netease.mobidroid.SessionHandler), answered 200;
 * - /action/upload.json: the action log (com.netease.eventstatis.ActionLogManager), answered
 *   {"code":0};
 * - /pointValid.json: the ST points (com.netease.eventstatis.net.UploadConnection), answered "ok".
 */
package contentserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class StatisHandler extends BaseHandler {

    private final String area;

    StatisHandler(ContentServer server, String area) {
        super(server);
        this.area = area;
    }

    @Override
    String area() {
        return area;
    }

    @Override
    void handle(Call call) throws IOException {
        if (!"POST".equals(call.method())) {
            call.notFound();
            return;
        }
        server.keep(call.path(), new String(call.body(), StandardCharsets.UTF_8));
        String answer = "/action/upload.json".equals(call.path()) ? "{\"code\":0}" : "ok";
        call.send(200, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
    }
}
