/*
 * Part of the stand-in for the app's content server (which can't be had): the JSON forms of its
 * data (BookInfo, BookCatalogFormat, UserInfoFormat) as the app's models read them.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Json {

    private Json() {
    }

    static JsonObject bookInfo(ContentServer server, Store.Book book) {
        JsonObject info = new JsonObject();
        info.addProperty("bookUid", book.bookUid);
        info.addProperty("title", book.title);
        info.addProperty("author", book.author);
        info.addProperty("coverImage", server.baseUrl() + "/cover/" + book.bookUid + ".png");
        info.addProperty("description", book.description);
        info.addProperty("wordCount", book.wordCount());
        info.addProperty("categoryId", book.categoryId);
        Store.Category category = server.store.categories.get(book.categoryId);
        info.addProperty("categoryName", category == null ? "" : category.name);
        info.addProperty("latestPublishTime", book.latestPublishTime());
        // the data's status (0 ongoing, 1 finished) is the app's bookStatus; the app's status
        // (1 off the shelf, -1 deleted) stays 0, offered
        info.addProperty("bookStatus", book.status);
        info.add("bookActivitys", new JsonArray());
        return info;
    }

    static JsonArray catalog(Store.Book book) {
        JsonArray catalog = new JsonArray();
        for (Store.Chapter chapter : book.chapters) {
            JsonObject item = new JsonObject();
            item.addProperty("articleUid", chapter.articleUid);
            item.addProperty("title", chapter.title);
            item.addProperty("wordCount", chapter.wordCount);
            item.addProperty("contentKey", ContentHandler.contentKey(book, chapter));
            item.addProperty("needPay", chapter.needPay);
            item.addProperty("price", chapter.price);
            item.add("children", new JsonArray());
            catalog.add(item);
        }
        return catalog;
    }

    static JsonObject userInfo(State.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("accountType", user.type);
        info.addProperty("nickname", user.nickname);
        info.addProperty("avatarUrl", user.avatarUrl);
        info.addProperty("autoPurchase", user.autoPurchase);
        return info;
    }

    /** The time left of a new user's free reading, in milliseconds. */
    static long noChargeCountdown(ContentServer server, State.User user) {
        long left = user.createdAt + server.store.config.newUserFreeMillis - System.currentTimeMillis();
        return Math.max(0, left);
    }
}
