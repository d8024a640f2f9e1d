/*
 * Part of the stand-in for the app's content server (which can't be had): /book/info.json,
 * /book/catalog.json, /book/cipher.json and /book/freeBooks.json (the free books, a page at a
 * time); /book/roleList.json (a book's roles) through RoleHandler. A chapter's cipher (from which the app derives the archive password) is handed out for
 * free chapters, for those the user has paid and for those that collecting the book has unlocked.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Every path needs a signed-in user, and bookUid is taken from the query first. A POST to
 * cipher.json instead reads bookUid and the comma-separated articleUids from its JSON body. An
 * unknown book ends in fail(404). For each asked id, contentKey is filled for any existing
 * chapter, whether or not its cipher is withheld. freeBooks reads Discovery afresh on each call.
 */
final class BookHandler extends BaseHandler {

    BookHandler(ContentServer server) {
        super(server);
    }

    @Override
    String area() {
        return "/book/";
    }

    @Override
    void handle(Call call) throws IOException {
        State.User user = call.user();
        if (user == null) {
            return;
        }
        Store.Book book = server.store.book(call.query("bookUid"));
        switch (call.path()) {
            case "/book/roleList.json":
                server.roles.book(call, user);
                return;
            case "/book/info.json":
                if (book != null) {
                    info(call, user, book);
                    return;
                }
                break;
            case "/book/catalog.json":
                if (book != null) {
                    JsonObject data = new JsonObject();
                    data.add("catalog", Json.catalog(book));
                    data.addProperty("latestPublishTime", book.latestPublishTime());
                    call.ok(data);
                    return;
                }
                break;
            case "/book/cipher.json":
                if (book != null && "GET".equals(call.method())) {
                    cipher(call, user, book, call.query("articleUids"));
                    return;
                }
                if ("POST".equals(call.method())) {
                    JsonObject post = call.jsonBody().getAsJsonObject();
                    book = server.store.book(post.get("bookUid").getAsString());
                    if (book != null) {
                        cipher(call, user, book, post.get("articleUids").getAsString());
                        return;
                    }
                }
                break;
            case "/book/freeBooks.json":
                call.ok(Discovery.read(server.store.dir).bookPage(server, call, Discovery.ordered(server.store, "free")));
                return;
            default:
                call.notFound();
                return;
        }
        call.fail(404, "book not found");
    }

    private void info(Call call, State.User user, Store.Book book) throws IOException {
        JsonObject config = new JsonObject();
        config.addProperty("bought", user.boughtBooks.contains(book.bookUid));
        config.addProperty("noChargeCountdown", Json.noChargeCountdown(server, user));
        JsonObject roleConfig = new JsonObject();
        roleConfig.addProperty("type", book.roleConfig.type);
        roleConfig.addProperty("iconImg", book.roleConfig.iconImg);

        JsonObject data = new JsonObject();
        data.add("info", Json.bookInfo(server, book));
        data.add("config", config);
        if ("true".equals(call.query("viewOptimize"))) {
            data.add("optimizedArticles", Json.catalog(book));
        }
        data.add("roleConfig", roleConfig);
        data.add("roleList", new JsonArray());
        call.ok(data);
    }

    /** One entry per asked id, in the order asked (the app matches them by position). */
    private void cipher(Call call, State.User user, Store.Book book, String articleUids) throws IOException {
        JsonArray ciphers = new JsonArray();
        for (String articleUid : articleUids == null ? new String[0] : articleUids.split(",")) {
            Store.Chapter chapter = book.chapter(articleUid.trim());
            JsonObject item = new JsonObject();
            item.addProperty("articleUid", articleUid.trim());
            boolean open = chapter != null && (!chapter.needPay || user.hasPaid(book.bookUid, chapter.articleUid)
                    || ReadingHandler.unlockedByCollection(user, book, chapter.articleUid));
            item.addProperty("cipher", open ? ContentHandler.cipher(book, chapter) : "");
            item.addProperty("contentKey", chapter == null ? "" : ContentHandler.contentKey(book, chapter));
            ciphers.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("ciphers", ciphers);
        call.ok(data);
    }
}
