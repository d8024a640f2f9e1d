/*
 * Part of the stand-in for the app's content server (which can't be had): what the reader calls
 * while a book is open, kept per user in State.User (reading progress is UserHandler's):
 * /user/bookmark/actions.json and list.json, /user/collect/actions.json and books.json (the shelf:
 * the collected books, last collected first, with progress and new chapters since the client's
 * latestPublishTime), /user/bookUserConfig.json,
 * /book/freeArticlesInfo.json (a collected book unlocks one paid chapter per day of collection),
 * /activity/getHelpActivityInfo.json (no help activity runs) and /book/recommend.json with its
 * next pages (type 1: the author's other books, shown as "More books by the author"; type 2: the
 * books of other authors).
 * One instance per path prefix (AREAS), all registered in ContentServer.start.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ReadingHandler extends BaseHandler {

    static final String[] AREAS = {
            "/user/bookmark/", "/user/collect/actions.json", "/user/collect/books.json", "/user/bookUserConfig.json",
            "/book/freeArticlesInfo.json", "/book/recommend.json", "/activity/getHelpActivityInfo.json",
    };

    static final long DAY = 24L * 60 * 60 * 1000;

    private final String area;

    ReadingHandler(ContentServer server, String area) {
        super(server);
        this.area = area;
    }

    @Override
    String area() {
        return area;
    }

    @Override
    void handle(Call call) throws IOException {
        State.User user = call.user();
        if (user == null) {
            return;
        }
        synchronized (user) {
            switch (call.path()) {
                case "/user/bookmark/actions.json":
                    call.ok(bookmarkActions(user, call.jsonBody().getAsJsonArray()));
                    break;
                case "/user/bookmark/list.json":
                    JsonObject list = new JsonObject();
                    list.add("bookmarks", bookmarks(user, call.query("bookUid")));
                    call.ok(list);
                    break;
                case "/user/collect/actions.json":
                    call.ok(collectActions(user, call.jsonBody().getAsJsonArray()));
                    break;
                case "/user/collect/books.json":
                    call.ok(collectBooks(user, call.jsonBody().getAsJsonArray()));
                    break;
                case "/user/bookUserConfig.json":
                    JsonObject config = new JsonObject();
                    config.addProperty("bought", user.boughtBooks.contains(call.query("bookUid")));
                    config.addProperty("noChargeCountdown", Json.noChargeCountdown(server, user));
                    call.ok(config);
                    break;
                case "/book/freeArticlesInfo.json":
                    Store.Book book = server.store.book(call.query("bookUid"));
                    if (book == null) {
                        call.fail(404, "book not found");
                    } else {
                        call.ok(freeArticles(user, book));
                    }
                    break;
                case "/activity/getHelpActivityInfo.json":
                    JsonObject help = new JsonObject();
                    help.addProperty("activityType", 0);
                    help.addProperty("maxUnlcokNum", 0);
                    help.addProperty("hasFinish", 0);
                    help.addProperty("activityStatus", 0);
                    call.ok(help);
                    break;
                case "/book/recommend.json":
                    recommend(call);
                    break;
                default:
                    call.notFound();
            }
        }
    }

    /** Action 0 adds the mark with a new id (answered back with its clientId), -1 deletes by id. */
    private JsonObject bookmarkActions(State.User user, JsonArray actions) {
        JsonArray added = new JsonArray();
        for (JsonElement element : actions) {
            JsonObject action = element.getAsJsonObject();
            JsonObject mark = action.getAsJsonObject("mark");
            if (action.get("action").getAsInt() == 0) {
                mark.remove("pid");
                mark.remove("userId");
                mark.addProperty("id", "m" + (++user.lastMarkId));
                user.bookmarks.add(mark);
                added.add(mark);
            } else {
                String id = mark.get("id").getAsString();
                for (Iterator<JsonObject> it = user.bookmarks.iterator(); it.hasNext(); ) {
                    if (id.equals(it.next().get("id").getAsString())) {
                        it.remove();
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("bookmarks", added);
        return data;
    }

    private JsonArray bookmarks(State.User user, String bookUid) {
        JsonArray list = new JsonArray();
        for (JsonObject mark : user.bookmarks) {
            if (mark.has("bookUid") && mark.get("bookUid").getAsString().equals(bookUid)) {
                list.add(mark);
            }
        }
        return list;
    }

    /** Action 0 collects a book (keeping the first collect time), -1 removes it. */
    private JsonArray collectActions(State.User user, JsonArray actions) {
        JsonArray results = new JsonArray();
        for (JsonElement element : actions) {
            JsonObject action = element.getAsJsonObject();
            String bookUid = action.get("bookUid").getAsString();
            if (action.get("action").getAsInt() == 0) {
                if (!user.collected.containsKey(bookUid)) {
                    user.collected.put(bookUid, System.currentTimeMillis());
                }
                JsonObject result = new JsonObject();
                result.addProperty("bookUid", bookUid);
                Store.Book book = server.store.book(bookUid);
                result.addProperty("unlockLeftTime", book == null ? 0
                        : freeArticles(user, book).get("nextUnlockLeftTime").getAsLong());
                results.add(result);
            } else {
                user.collected.remove(bookUid);
            }
        }
        return results;
    }

    /**
     * The shelf: updateArticleCount counts the chapters published after the latestPublishTime the
     * client sent for the book (none sent: 0); readArticleNum is the chapter of the kept progress.
     */
    private JsonObject collectBooks(State.User user, JsonArray known) {
        List<String> bookUids = new ArrayList<>(user.collected.keySet());
        bookUids.sort((a, b) -> Long.compare(user.collected.get(b), user.collected.get(a)));
        JsonArray books = new JsonArray();
        int updateBookCount = 0;
        for (String bookUid : bookUids) {
            Store.Book book = server.store.book(bookUid);
            if (book == null) {
                continue;
            }
            long since = Long.MAX_VALUE;
            for (JsonElement element : known) {
                JsonObject item = element.getAsJsonObject();
                if (bookUid.equals(item.get("bookUid").getAsString())) {
                    since = item.get("latestPublishTime").getAsLong();
                }
            }
            int updateCount = 0;
            for (Store.Chapter chapter : book.chapters) {
                if (chapter.publishTime > since) {
                    updateCount++;
                }
            }
            if (updateCount > 0) {
                updateBookCount++;
            }
            JsonObject progress = user.progress.get(bookUid);
            if (progress == null) {
                progress = new JsonObject();
                progress.addProperty("bookUid", bookUid);
                progress.addProperty("articleUid", "");
                progress.addProperty("percent", "");
                progress.addProperty("totalPercent", "");
                progress.addProperty("time", 0);
            }
            Store.Chapter read = book.chapter(progress.get("articleUid").getAsString());
            JsonObject fav = new JsonObject();
            fav.addProperty("bookUid", bookUid);
            fav.addProperty("bookTitle", book.title);
            fav.addProperty("bookCoverImage", server.baseUrl() + "/cover/" + bookUid + ".png");
            fav.addProperty("latestPublishTime", book.latestPublishTime());
            fav.addProperty("sourceUpdateTime", book.latestPublishTime());
            fav.addProperty("updateArticleCount", updateCount);
            fav.add("readProgress", progress);
            fav.add("bookActivitys", new JsonArray());
            fav.addProperty("totalUnlockCount", freeArticles(user, book).get("totalUnlockCount").getAsInt());
            fav.addProperty("readArticleNum", read == null ? 0 : book.chapters.indexOf(read) + 1);
            books.add(fav);
        }
        JsonObject data = new JsonObject();
        data.addProperty("updateBookCount", updateBookCount);
        data.add("books", books);
        return data;
    }

    /**
     * Paid chapters unlock for a collected book one per started day of collection, in order;
     * lastUnlockArticleUid is the last one unlocked, nextUnlockArticleUid the one after it.
     */
    static JsonObject freeArticles(State.User user, Store.Book book) {
        List<String> paid = new ArrayList<>();
        for (Store.Chapter chapter : book.chapters) {
            if (chapter.needPay) {
                paid.add(chapter.articleUid);
            }
        }
        Long collectedAt = user.collected.get(book.bookUid);
        int collectDays = 0;
        long leftTime = 0;
        if (collectedAt != null) {
            long elapsed = Math.max(0, System.currentTimeMillis() - collectedAt);
            collectDays = (int) (elapsed / DAY) + 1;
            leftTime = DAY - elapsed % DAY;
        }
        int unlocked = Math.min(collectDays, paid.size());
        JsonObject data = new JsonObject();
        data.addProperty("nextUnlockArticleUid", unlocked < paid.size() ? paid.get(unlocked) : "");
        data.addProperty("nextUnlockLeftTime", collectedAt != null && unlocked < paid.size() ? leftTime : 0);
        data.addProperty("beforeUnlockedArticleUids", "");
        data.addProperty("totalUnlockCount", unlocked);
        data.addProperty("lastUnlockArticleUid", unlocked > 0 ? paid.get(unlocked - 1) : "");
        data.addProperty("collectDays", collectDays);
        return data;
    }

    /** Whether collecting the book has unlocked this paid chapter so far (the rule above). */
    static boolean unlockedByCollection(State.User user, Store.Book book, String articleUid) {
        int left = freeArticles(user, book).get("totalUnlockCount").getAsInt();
        for (Store.Chapter chapter : book.chapters) {
            if (chapter.needPay && left-- > 0 && chapter.articleUid.equals(articleUid)) {
                return true;
            }
        }
        return false;
    }

    /** One page of recommended books; nextUrl is empty on the last page. */
    private void recommend(Call call) throws IOException {
        Store.Book book = server.store.book(call.query("bookUid"));
        if (book == null) {
            call.fail(404, "book not found");
            return;
        }
        int type = Integer.parseInt(call.query("type"));
        int page = Integer.parseInt(call.query("page"));
        int pageSize = Integer.parseInt(call.query("pageSize"));
        List<Store.Book> books = new ArrayList<>();
        for (Store.Book other : server.store.books.values()) {
            if (other != book && other.author.equals(book.author) == (type == 1)) {
                books.add(other);
            }
        }
        JsonArray list = new JsonArray();
        long from = (long) page * pageSize;
        for (long i = from; i < books.size() && i < from + pageSize; i++) {
            list.add(Json.bookInfo(server, books.get((int) i)));
        }
        JsonObject data = new JsonObject();
        data.add("books", list);
        data.addProperty("nextUrl", from + pageSize < books.size() ? "/book/recommend.json?bookUid="
                + book.bookUid + "&type=" + type + "&page=" + (page + 1) + "&pageSize=" + pageSize : "");
        call.ok(data);
    }
}
