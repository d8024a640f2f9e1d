/*
 * Part of the stand-in for the app's content server (which can't be had): /filter/config.json, the
 * categories of the data set and the filter groups of discovery.json, and /filter/books.json, the
 * books of one category that pass the chosen filters, a page at a time.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FilterHandler extends BaseHandler {

    private final Discovery discovery;

    FilterHandler(ContentServer server) throws IOException {
        super(server);
        discovery = Discovery.read(server.store.dir);
    }

    @Override
    String area() {
        return "/filter/";
    }

    @Override
    void handle(Call call) throws IOException {
        switch (call.path()) {
            case "/filter/config.json":
                config(call);
                break;
            case "/filter/books.json":
                books(call);
                break;
            default:
                call.notFound();
        }
    }

    private void config(Call call) throws IOException {
        JsonArray categories = new JsonArray();
        for (Store.Category category : server.store.categories.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Discovery.categoryNumber(category.id));
            item.addProperty("name", category.name);
            categories.add(item);
        }
        JsonArray groups = new JsonArray();
        for (Discovery.Filter filter : discovery.filters) {
            JsonArray conditions = new JsonArray();
            for (Discovery.Condition condition : filter.conditions) {
                JsonObject item = new JsonObject();
                item.addProperty("text", condition.text);
                item.addProperty("value", condition.value);
                conditions.add(item);
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", filter.name);
            group.addProperty("defaultIndex", 0);
            group.add("conditions", conditions);
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("categories", categories);
        data.add("groups", groups);
        call.ok(data);
    }

    /** categoryId (the number of config.json), status ("0" ongoing, "1" finished), charge ("free", "paid"); empty passes all. */
    private void books(Call call) throws IOException {
        String categoryId = call.query("categoryId");
        String status = call.query("status");
        String charge = call.query("charge");
        List<Store.Book> books = new ArrayList<>();
        for (Store.Book book : server.store.books.values()) {
            if (categoryId != null && !categoryId.equals(String.valueOf(Discovery.categoryNumber(book.categoryId)))) {
                continue;
            }
            if (status != null && !status.isEmpty() && !status.equals(String.valueOf(book.status))) {
                continue;
            }
            if ("free".equals(charge) && !Discovery.isFree(book) || "paid".equals(charge) && Discovery.isFree(book)) {
                continue;
            }
            books.add(book);
        }
        call.ok(discovery.bookPage(server, call, books));
    }
}
