/*
 * Part of the stand-in for the app's content server (which can't be had): /search/hotwords.json
 * (the newest books' titles), /search/book/hints.json (titles and authors that contain the key,
 * the match between <em> tags) and /search/book.json (books by key in title or author, by author,
 * or by tag: a category).
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class SearchHandler extends BaseHandler {

    private final Discovery discovery;

    SearchHandler(ContentServer server) throws IOException {
        super(server);
        discovery = Discovery.read(server.store.dir);
    }

    @Override
    String area() {
        return "/search/";
    }

    @Override
    void handle(Call call) throws IOException {
        switch (call.path()) {
            case "/search/hotwords.json":
                hotwords(call);
                break;
            case "/search/book/hints.json":
                hints(call, call.query("key"));
                break;
            case "/search/book.json":
                books(call);
                break;
            default:
                call.notFound();
        }
    }

    private void hotwords(Call call) throws IOException {
        JsonArray words = new JsonArray();
        for (Store.Book book : Discovery.ordered(server.store, "latest")) {
            words.add(word(book.title, 1, book.bookUid));
        }
        JsonObject data = new JsonObject();
        data.add("hotwords", words);
        call.ok(data);
    }

    private void hints(Call call, String key) throws IOException {
        JsonArray hints = new JsonArray();
        if (key != null && !key.trim().isEmpty()) {
            Set<String> authors = new LinkedHashSet<>();
            for (Store.Book book : server.store.books.values()) {
                if (Discovery.contains(book.title, key)) {
                    hints.add(word(mark(book.title, key), 1, book.bookUid));
                }
                if (Discovery.contains(book.author, key)) {
                    authors.add(book.author);
                }
            }
            for (String author : authors) {
                hints.add(word(mark(author, key), 2, ""));
            }
        }
        JsonObject data = new JsonObject();
        data.add("hints", hints);
        call.ok(data);
    }

    private void books(Call call) throws IOException {
        String key = call.query("key");
        String author = call.query("author");
        String tagId = call.query("tagId");
        List<Store.Book> books = new ArrayList<>();
        for (Store.Book book : server.store.books.values()) {
            boolean match;
            if (author != null) {
                match = author.equals(book.author);
            } else if (tagId != null) {
                match = tagId.equals(book.categoryId);
            } else {
                match = key != null && !key.trim().isEmpty()
                        && (Discovery.contains(book.title, key) || Discovery.contains(book.author, key));
            }
            if (match) {
                books.add(book);
            }
        }
        call.ok(discovery.bookPage(server, call, books));
    }

    private static JsonObject word(String text, int type, String bookUid) {
        JsonObject word = new JsonObject();
        word.addProperty("text", text);
        word.addProperty("type", type);
        word.addProperty("bookUid", bookUid);
        return word;
    }

    /** The first match of key in text, case ignored, between <em> and </em>. */
    private static String mark(String text, String key) {
        int at = text.toLowerCase(java.util.Locale.ROOT).indexOf(key.toLowerCase(java.util.Locale.ROOT));
        return text.substring(0, at) + "<em>" + text.substring(at, at + key.length()) + "</em>"
                + text.substring(at + key.length());
    }
}
