/*
 * Part of the stand-in for the app's content server (which can't be had): what the discovery
 * screens are served besides the books (stubs/contentserver/data/discovery.json: the home feed's
 * sections, rank types, filter groups, roles, the role walkthrough, welfare activities, resources),
 * and the paging and ordering of book lists computed from the data set. These are the same for every user: their
 * handlers answer without a session.
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Discovery {

    static class Section {
        int style;
        String title;
        String order;
    }

    static class Rank {
        long id;
        String title;
        String order;
    }

    static class Condition {
        String text;
        String value;
    }

    static class Filter {
        String name;
        String title;
        List<Condition> conditions = new ArrayList<>();
    }

    static class Role {
        String id;
        String bookUid;
        String surname;
        String name;
        int gender;
        String description;
        List<String> tags = new ArrayList<>();
    }

    /** The role walkthrough: its text ("&&" between parts, #surname# and |name| the role's names) and the role's lines. */
    static class Walkthrough {
        String content;
        List<String> dialogue = new ArrayList<>();
    }

    static class Activity {
        String id;
        String adaptPage;
        int priority;
        int displayForm;
        String title;
        int displayType;
        int triggerModel;
        String jumpUrl;
        int days;
    }

    List<Section> feed = new ArrayList<>();
    int feedGroupsPerPage;
    int pageSize;
    List<Rank> ranks = new ArrayList<>();
    List<Filter> filters = new ArrayList<>();
    List<Role> roles = new ArrayList<>();
    /** Words that /common/checkSensitiveText.json refuses in a name. */
    List<String> sensitiveWords = new ArrayList<>();
    Walkthrough walkthrough = new Walkthrough();
    List<Activity> activities = new ArrayList<>();
    Map<String, String> resources = new TreeMap<>();

    static Discovery read(File dir) throws IOException {
        String json = new String(Files.readAllBytes(new File(dir, "discovery.json").toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, Discovery.class);
    }

    Rank rank(String id) {
        for (Rank rank : ranks) {
            if (String.valueOf(rank.id).equals(id)) {
                return rank;
            }
        }
        return null;
    }

    /** The books of the data set in the given order: "latest", "words", "free" (only free ones), else as listed. */
    static List<Store.Book> ordered(Store store, String order) {
        List<Store.Book> books = new ArrayList<>(store.books.values());
        if ("latest".equals(order)) {
            Collections.sort(books, new Comparator<Store.Book>() {
                @Override
                public int compare(Store.Book a, Store.Book b) {
                    return Long.compare(b.latestPublishTime(), a.latestPublishTime());
                }
            });
        } else if ("words".equals(order)) {
            Collections.sort(books, new Comparator<Store.Book>() {
                @Override
                public int compare(Store.Book a, Store.Book b) {
                    return Long.compare(b.wordCount(), a.wordCount());
                }
            });
        } else if ("free".equals(order)) {
            List<Store.Book> free = new ArrayList<>();
            for (Store.Book book : books) {
                if (isFree(book)) {
                    free.add(book);
                }
            }
            books = free;
        }
        return books;
    }

    /** A book with no chapter to pay for and no price. */
    static boolean isFree(Store.Book book) {
        if (book.price > 0) {
            return false;
        }
        for (Store.Chapter chapter : book.chapters) {
            if (chapter.needPay) {
                return false;
            }
        }
        return true;
    }

    /** The category id as the app's models read it (a number): the digits of the data set's id. */
    static long categoryNumber(String categoryId) {
        String digits = categoryId.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    static boolean contains(String text, String part) {
        return text != null && part != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /**
     * One page of a book list as BookInfoList: {books, nextUrl, totalCount}; nextUrl is the same
     * path and query with the next page, empty on the last page.
     */
    JsonObject bookPage(ContentServer server, Call call, List<Store.Book> books) {
        int page = page(call);
        int from = Math.min((page - 1) * pageSize, books.size());
        int to = Math.min(from + pageSize, books.size());
        JsonArray list = new JsonArray();
        for (Store.Book book : books.subList(from, to)) {
            list.add(Json.bookInfo(server, book));
        }
        JsonObject data = new JsonObject();
        data.add("books", list);
        data.addProperty("nextUrl", to < books.size() ? nextUrl(call, page) : "");
        data.addProperty("totalCount", String.valueOf(books.size()));
        return data;
    }

    static int page(Call call) {
        String page = call.query("page");
        try {
            return page == null ? 1 : Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The path of this call with its query and page + 1. */
    static String nextUrl(Call call, int page) {
        StringBuilder url = new StringBuilder(call.path()).append("?page=").append(page + 1);
        String raw = call.exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty() && !pair.startsWith("page=")) {
                    url.append('&').append(pair);
                }
            }
        }
        return url.toString();
    }
}
