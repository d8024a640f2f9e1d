/*
 * Part of the stand-in for the app's content server (which can't be had): what the user's page,
 * wallet and settings ask about the signed-in user, from what State keeps: /user/balance.json,
 * /user/paidBookCount.json, /user/paidBooks.json (pages of 20, bought books newest first),
 * /user/update.json (multipart nickname and/or avatar; a blank nickname is refused),
 * /user/avatar/<userId>.jpg (the uploaded avatar) and /user/clearDevice.json (the device starts
 * over as on its first init). One instance per path (AREAS), all registered in ContentServer.start.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance answers one path from AREAS. Avatar requests are served before any user lookup.
 * Every other path needs call.user() and returns quietly when that is null, then runs while
 * holding the lock on server.state. The paid books combine boughtBooks with the book part of each
 * paidArticles entry (the text before the first '/'). Each book is stamped with its latest trade
 * time, or 0 if it has no trade. Page n covers indexes (n-1)*20 up to n*20: page 2 of 45 books
 * gives indexes 20 to 39 and a nextUrl for page 3. parts splits the body on the boundary named in
 * Content-Type.
 */
final class AccountHandler extends BaseHandler {

    static final String[] AREAS = {
            "/user/balance.json", "/user/paidBookCount.json", "/user/paidBooks.json", "/user/update.json",
            "/user/avatar/", "/user/clearDevice.json",
    };

    static final int PAGE_SIZE = 20;

    private final String area;

    AccountHandler(ContentServer server, String area) {
        super(server);
        this.area = area;
    }

    @Override
    String area() {
        return area;
    }

    @Override
    void handle(Call call) throws IOException {
        if (call.path().startsWith("/user/avatar/")) {
            avatar(call);
            return;
        }
        State.User user = call.user();
        if (user == null) {
            return;
        }
        synchronized (server.state) {
            switch (call.path()) {
                case "/user/balance.json":
                    call.ok(PayHandler.balance(user));
                    break;
                case "/user/paidBookCount.json":
                    JsonObject count = new JsonObject();
                    count.addProperty("count", paidBooks(user).size());
                    call.ok(count);
                    break;
                case "/user/paidBooks.json":
                    paidBooks(call, user);
                    break;
                case "/user/update.json":
                    update(call, user);
                    break;
                case "/user/clearDevice.json":
                    call.device().initDone = false;
                    call.ok(new JsonObject());
                    break;
                default:
                    call.notFound();
            }
        }
    }

    /** The books the user paid for (whole or some chapters), with the time of the last payment. */
    private static Map<String, Long> paidBooks(State.User user) {
        Map<String, Long> books = new HashMap<>();
        for (String bookUid : user.boughtBooks) {
            books.put(bookUid, 0L);
        }
        for (String paid : user.paidArticles) {
            books.put(paid.substring(0, paid.indexOf('/')), 0L);
        }
        for (State.Trade trade : user.trades) {
            if (books.containsKey(trade.bookUid)) {
                books.put(trade.bookUid, Math.max(books.get(trade.bookUid), trade.time));
            }
        }
        return books;
    }

    private void paidBooks(Call call, State.User user) throws IOException {
        List<Map.Entry<String, Long>> books = new ArrayList<>(paidBooks(user).entrySet());
        books.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        int page = page(call);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(books.size(), page * PAGE_SIZE); i++) {
            JsonObject element = new JsonObject();
            element.addProperty("bookUid", books.get(i).getKey());
            element.addProperty("latestPaidTime", books.get(i).getValue());
            Store.Book book = server.store.book(books.get(i).getKey());
            if (book != null) {
                element.add("bookObj", Json.bookInfo(server, book));
            }
            list.add(element);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", books.size());
        data.add("books", list);
        data.addProperty("nextUrl", nextUrl(server, call.path(), page, books.size()));
        call.ok(data);
    }

    private void update(Call call, State.User user) throws IOException {
        Map<String, byte[]> parts = parts(call);
        byte[] nickname = parts.get("nickname");
        byte[] avatar = parts.get("avatar");
        if (nickname == null && avatar == null) {
            call.fail(100, "nothing to update");
            return;
        }
        if (nickname != null) {
            String name = new String(nickname, StandardCharsets.UTF_8).trim();
            if (name.isEmpty()) {
                call.fail(100, "The nickname must not be empty");
                return;
            }
            user.nickname = name;
        }
        if (avatar != null) {
            user.avatar = avatar;
            user.avatarUrl = server.baseUrl() + "/user/avatar/" + user.id + ".jpg?t=" + System.currentTimeMillis();
        }
        call.ok(Json.userInfo(user));
    }

    private void avatar(Call call) throws IOException {
        String name = call.path().substring("/user/avatar/".length());
        State.User user = server.state.user(name.replace(".jpg", ""));
        if (user == null || user.avatar == null) {
            call.notFound();
            return;
        }
        call.send(200, "image/jpeg", user.avatar);
    }

    static int page(Call call) {
        String page = call.query("page");
        return page == null ? 1 : Math.max(1, Integer.parseInt(page));
    }

    /** The next page's url, or "" after the last page. */
    static String nextUrl(ContentServer server, String path, int page, int total) {
        return page * PAGE_SIZE < total ? server.baseUrl() + path + "?page=" + (page + 1) : "";
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> parts(Call call) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        byte[] body = call.body();
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length() + 2;
            int next = text.indexOf(boundary, headersStart);
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            start = next;
        }
        return parts;
    }
}
