/*
 * Part of the stand-in for the app's content server (which can't be had): /rank/types.json, the
 * rank types of discovery.json, and /rank/books.json, the books of one type in its order.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

final class RankHandler extends BaseHandler {

    private final Discovery discovery;

    RankHandler(ContentServer server) throws IOException {
        super(server);
        discovery = Discovery.read(server.store.dir);
    }

    @Override
    String area() {
        return "/rank/";
    }

    @Override
    void handle(Call call) throws IOException {
        switch (call.path()) {
            case "/rank/types.json": {
                JsonArray types = new JsonArray();
                for (Discovery.Rank rank : discovery.ranks) {
                    JsonObject type = new JsonObject();
                    type.addProperty("id", rank.id);
                    type.addProperty("title", rank.title);
                    types.add(type);
                }
                JsonObject data = new JsonObject();
                data.add("boardTypeList", types);
                call.ok(data);
                return;
            }
            case "/rank/books.json": {
                Discovery.Rank rank = discovery.rank(call.query("typeId"));
                if (rank == null) {
                    call.fail(404, "no such rank");
                    return;
                }
                call.ok(discovery.bookPage(server, call, Discovery.ordered(server.store, rank.order)));
                return;
            }
            default:
                call.notFound();
        }
    }
}
