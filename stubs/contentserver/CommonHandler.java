/*
 * Part of the stand-in for the app's content server (which can't be had): /common/getResourceByCode.json,
 * the download url of a resource named in discovery.json; /common/checkSensitiveText.json through
 * RoleHandler.
 */
package contentserver;

import com.google.gson.JsonObject;

import java.io.IOException;

final class CommonHandler extends BaseHandler {

    private final Discovery discovery;

    CommonHandler(ContentServer server) throws IOException {
        super(server);
        discovery = Discovery.read(server.store.dir);
    }

    @Override
    String area() {
        return "/common/";
    }

    @Override
    void handle(Call call) throws IOException {
        if ("/common/checkSensitiveText.json".equals(call.path())) {
            RoleHandler.sensitive(call, discovery);
            return;
        }
        if (!"/common/getResourceByCode.json".equals(call.path())) {
            call.notFound();
            return;
        }
        String path = discovery.resources.get(call.query("code"));
        if (path == null) {
            call.fail(404, "no such resource");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", call.query("code"));
        data.addProperty("downloadUrl", server.baseUrl() + path);
        call.ok(data);
    }
}
