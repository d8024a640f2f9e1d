/*
 * Part of the stand-in for the app's content server (which can't be had): /guide/traversingGuide.json,
 * the role walkthrough: the first role of discovery.json in its book, at the book's first chapter;
 * /guide/articipateTraversing.json takes the name the reader chose for the walkthrough.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

final class GuideHandler extends BaseHandler {

    private final Discovery discovery;

    GuideHandler(ContentServer server) throws IOException {
        super(server);
        discovery = Discovery.read(server.store.dir);
    }

    @Override
    String area() {
        return "/guide/";
    }

    @Override
    void handle(Call call) throws IOException {
        if ("/guide/articipateTraversing.json".equals(call.path())) {
            JsonObject body = call.jsonBody().getAsJsonObject();
            String surname = body.has("surname") ? body.get("surname").getAsString() : "";
            String name = body.has("name") ? body.get("name").getAsString() : "";
            if (surname.trim().isEmpty() && name.trim().isEmpty()) {
                call.fail(RoleHandler.REFUSED, "empty name");
                return;
            }
            call.ok(new JsonObject());
            return;
        }
        if (!"/guide/traversingGuide.json".equals(call.path())) {
            call.notFound();
            return;
        }
        Discovery.Role role = discovery.roles.isEmpty() ? null : discovery.roles.get(0);
        Store.Book book = role == null ? null : server.store.book(role.bookUid);
        if (book == null || book.chapters.isEmpty()) {
            call.fail(404, "no walkthrough");
            return;
        }
        String image = server.baseUrl() + "/cover/" + book.bookUid + ".png";
        JsonObject roleInfo = new JsonObject();
        roleInfo.addProperty("id", role.id);
        roleInfo.addProperty("surname", role.surname);
        roleInfo.addProperty("name", role.name);
        roleInfo.addProperty("gender", role.gender);
        roleInfo.addProperty("description", role.description);
        roleInfo.addProperty("roleImg", image);
        JsonArray roles = new JsonArray();
        roles.add(roleInfo);
        JsonObject detail = new JsonObject();
        detail.addProperty("type", 1);
        detail.addProperty("bookRoleId", role.id);
        detail.addProperty("content", role.description);
        JsonArray details = new JsonArray();
        details.add(detail);

        JsonObject data = new JsonObject();
        data.addProperty("id", "guide-" + role.id);
        data.addProperty("bookUid", book.bookUid);
        data.addProperty("articleUid", book.chapters.get(0).articleUid);
        data.addProperty("articlePercent", "0");
        data.addProperty("bookRoleId", role.id);
        data.addProperty("popupImg", image);
        data.addProperty("content", role.description);
        data.add("roleList", roles);
        data.add("guideDetailList", details);
        data.addProperty("userReceiveStatus", 0);
        call.ok(data);
    }
}
