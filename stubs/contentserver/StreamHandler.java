/*
 * Part of the stand-in for the app's content server (which can't be had): /stream/index/info.json,
 * the home feed (the sections of discovery.json, a few a page, each filled from the data set), and
 * /stream/update/books.json, the newest chapters of all books, newest first, and
 * /stream/collection/random.json, one of those chapters at random from a book other than the one named.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

final class StreamHandler extends BaseHandler {

    private final Discovery discovery;
    private final Random random = new Random();

    StreamHandler(ContentServer server) throws IOException {
        super(server);
        discovery = Discovery.read(server.store.dir);
    }

    @Override
    String area() {
        return "/stream/";
    }

    @Override
    void handle(Call call) throws IOException {
        switch (call.path()) {
            case "/stream/index/info.json":
                feed(call);
                break;
            case "/stream/update/books.json":
                updates(call);
                break;
            case "/stream/collection/random.json":
                random(call);
                break;
            default:
                call.notFound();
        }
    }

    private void feed(Call call) throws IOException {
        int page = Discovery.page(call);
        int from = Math.min((page - 1) * discovery.feedGroupsPerPage, discovery.feed.size());
        int to = Math.min(from + discovery.feedGroupsPerPage, discovery.feed.size());
        JsonArray groups = new JsonArray();
        for (Discovery.Section section : discovery.feed.subList(from, to)) {
            JsonObject group = new JsonObject();
            group.addProperty("style", section.style);
            group.addProperty("title", section.title);
            group.addProperty("leftTime", 0);
            group.add("dataList", sectionData(section));
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("groups", groups);
        data.addProperty("nextUrl", to < discovery.feed.size() ? Discovery.nextUrl(call, page) : "");
        call.ok(data);
    }

    /** Styles 1 and 2: books; 3: one collection per category; 4: roles with their books. */
    private JsonArray sectionData(Discovery.Section section) {
        JsonArray list = new JsonArray();
        switch (section.style) {
            case 1:
            case 2:
                for (Store.Book book : Discovery.ordered(server.store, section.order)) {
                    list.add(Json.bookInfo(server, book));
                }
                break;
            case 3:
                for (Store.Category category : server.store.categories.values()) {
                    List<String> covers = new ArrayList<>();
                    for (Store.Book book : server.store.books.values()) {
                        if (category.id.equals(book.categoryId) && covers.size() < 3) {
                            covers.add(server.baseUrl() + "/cover/" + book.bookUid + ".png");
                        }
                    }
                    if (covers.isEmpty()) {
                        continue;
                    }
                    JsonObject edit = new JsonObject();
                    edit.addProperty("id", category.id);
                    edit.addProperty("title", category.name);
                    edit.addProperty("recommend", covers.size() + (covers.size() == 1 ? " book" : " books"));
                    edit.addProperty("imgs", String.join(",", covers));
                    list.add(edit);
                }
                break;
            case 4:
                for (Discovery.Role role : discovery.roles) {
                    Store.Book book = server.store.book(role.bookUid);
                    if (book == null) {
                        continue;
                    }
                    JsonObject info = new JsonObject();
                    info.addProperty("id", role.id);
                    info.addProperty("surname", role.surname);
                    info.addProperty("name", role.name);
                    info.addProperty("gender", role.gender);
                    info.addProperty("description", role.description);
                    info.addProperty("roleImg", server.baseUrl() + "/cover/" + book.bookUid + ".png");
                    JsonArray tags = new JsonArray();
                    for (int i = 0; i < role.tags.size(); i++) {
                        JsonObject tag = new JsonObject();
                        tag.addProperty("id", i + 1);
                        tag.addProperty("name", role.tags.get(i));
                        tag.addProperty("agreeCount", 0);
                        tags.add(tag);
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("id", role.id);
                    item.addProperty("type", 1);
                    item.add("simpleInfo", info);
                    item.add("roleTagList", tags);
                    item.add("bookInfo", Json.bookInfo(server, book));
                    list.add(item);
                }
                break;
            default:
                break;
        }
        return list;
    }

    private void updates(Call call) throws IOException {
        final List<Object[]> chapters = new ArrayList<>();
        for (Store.Book book : server.store.books.values()) {
            for (Store.Chapter chapter : book.chapters) {
                chapters.add(new Object[]{book, chapter});
            }
        }
        Collections.sort(chapters, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare(((Store.Chapter) b[1]).publishTime, ((Store.Chapter) a[1]).publishTime);
            }
        });
        int page = Discovery.page(call);
        int from = Math.min((page - 1) * discovery.pageSize, chapters.size());
        int to = Math.min(from + discovery.pageSize, chapters.size());
        JsonArray articles = new JsonArray();
        for (Object[] entry : chapters.subList(from, to)) {
            Store.Book book = (Store.Book) entry[0];
            Store.Chapter chapter = (Store.Chapter) entry[1];
            JsonObject article = new JsonObject();
            article.addProperty("articleUid", chapter.articleUid);
            article.addProperty("title", chapter.title);
            article.addProperty("needPay", chapter.needPay ? 1 : 0);
            JsonObject item = new JsonObject();
            item.addProperty("bookUid", book.bookUid);
            item.add("bookObj", Json.bookInfo(server, book));
            item.addProperty("articleUid", chapter.articleUid);
            item.addProperty("articleContent", excerpt(chapter.xhtml));
            item.addProperty("updateTime", chapter.publishTime);
            item.add("articleObj", article);
            articles.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("articles", articles);
        data.addProperty("nextUrl", to < chapters.size() ? Discovery.nextUrl(call, page) : "");
        call.ok(data);
    }

    private void random(Call call) throws IOException {
        String current = call.query("bookUid");
        List<String[]> chapters = new ArrayList<>();
        for (Store.Book book : server.store.books.values()) {
            if (!book.bookUid.equals(current)) {
                for (Store.Chapter chapter : book.chapters) {
                    chapters.add(new String[]{book.bookUid, chapter.articleUid});
                }
            }
        }
        if (chapters.isEmpty()) {
            call.notFound();
            return;
        }
        String[] chosen = chapters.get(random.nextInt(chapters.size()));
        JsonObject data = new JsonObject();
        data.addProperty("bookUid", chosen[0]);
        data.addProperty("articleUid", chosen[1]);
        call.ok(data);
    }

    /** The start of the chapter's body text. */
    private static String excerpt(String xhtml) {
        int body = xhtml.indexOf("<body");
        String text = (body < 0 ? xhtml : xhtml.substring(body)).replaceAll("<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
        return text.length() > 80 ? text.substring(0, 80) : text;
    }
}
