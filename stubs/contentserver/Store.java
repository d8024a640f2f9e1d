/*
 * Part of the stand-in for the app's content server (which can't be had): the data set it serves,
 * read from stubs/contentserver/data (books.json, chapters/<articleUid>.html, covers/<bookUid>.png).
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    /** Server settings of the data set. */
    static class Config {
        String latestVersion;
        String minVersion;
        String updateInfo;
        String packageUrl;
        String downloadPageUrl;
        String searchText;
        String searchBookUid;
        String roleFirstTagWelfare;
        List<String> precollectBooks = new ArrayList<>();
        // 新用户的余额和免费时长
        long newUserBalance;
        long newUserFreeMillis;
        // 充值档位 (RechargeItem: id, title, money, originalMoney in fen, giftInfos)
        JsonArray rechargeItems = new JsonArray();
        // 角色券道具 (RoleCouponItem: title, price in coins, number)
        JsonArray propItems = new JsonArray();
        // 登录渠道的设置 (ClientConfig: WeChat scope and state, Weibo scope and redirectUrl, QQ scope)
        JsonObject weixinAuthConfig;
        JsonObject weiboAuthConfig;
        JsonObject qqAuthConfig;
    }

    static class Category {
        String id;
        String name;
    }

    static class Chapter {
        String articleUid;
        String title;
        boolean needPay;
        long price;
        long publishTime;
        // computed
        transient String xhtml;
        transient int wordCount;
    }

    static class RoleConfig {
        int type;
        String iconImg = "";
    }

    static class Book {
        String bookUid;
        String title;
        String author;
        String description;
        String categoryId;
        int status;
        long price;
        RoleConfig roleConfig = new RoleConfig();
        List<Chapter> chapters = new ArrayList<>();

        Chapter chapter(String articleUid) {
            for (Chapter chapter : chapters) {
                if (chapter.articleUid.equals(articleUid)) {
                    return chapter;
                }
            }
            return null;
        }

        long wordCount() {
            long count = 0;
            for (Chapter chapter : chapters) {
                count += chapter.wordCount;
            }
            return count;
        }

        long latestPublishTime() {
            long latest = 0;
            for (Chapter chapter : chapters) {
                latest = Math.max(latest, chapter.publishTime);
            }
            return latest;
        }
    }

    private static class DataSet {
        Config config;
        List<Category> categories = new ArrayList<>();
        List<Book> books = new ArrayList<>();
    }

    final File dir;
    final Config config;
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Book> books = new LinkedHashMap<>();

    Store(File dir) throws IOException {
        this.dir = dir;
        DataSet dataSet = new Gson().fromJson(read(new File(dir, "books.json")), DataSet.class);
        this.config = dataSet.config;
        for (Category category : dataSet.categories) {
            categories.put(category.id, category);
        }
        for (Book book : dataSet.books) {
            for (Chapter chapter : book.chapters) {
                chapter.xhtml = read(new File(dir, "chapters/" + chapter.articleUid + ".html"));
                chapter.wordCount = countWords(chapter.xhtml);
            }
            books.put(book.bookUid, book);
        }
    }

    Book book(String bookUid) {
        return bookUid == null ? null : books.get(bookUid);
    }

    File cover(String bookUid) {
        return new File(dir, "covers/" + bookUid + ".png");
    }

    /** Characters of the body text, without tags and white space. */
    private static int countWords(String xhtml) {
        int body = xhtml.indexOf("<body");
        String text = (body < 0 ? xhtml : xhtml.substring(body)).replaceAll("<[^>]*>", "");
        return text.replaceAll("\\s+", "").length();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
