/*
 * Part of the stand-in for the app's content server (which can't be had): /extra/key.json (the
 * device's session key), /extra/init.json (client config with the sign-in channels' settings,
 * preset books for a new device) and /extra/checkVersion.json (from the version the app sends).
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

final class ExtraHandler extends BaseHandler {

    ExtraHandler(ContentServer server) {
        super(server);
    }

    @Override
    String area() {
        return "/extra/";
    }

    @Override
    void handle(Call call) throws IOException {
        switch (call.path()) {
            case "/extra/key.json":
                key(call);
                break;
            case "/extra/init.json":
                init(call);
                break;
            case "/extra/checkVersion.json":
                checkVersion(call);
                break;
            default:
                call.notFound();
        }
    }

    private void key(Call call) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("key", call.device().key);
        call.okDefaultKey(data);
    }

    private void init(Call call) throws IOException {
        Store.Config config = server.store.config;
        State.Device device = call.device();
        boolean newDevice = !device.initDone;
        device.initDone = true;

        JsonObject clientConfig = new JsonObject();
        JsonObject searchKeyword = new JsonObject();
        searchKeyword.addProperty("text", config.searchText);
        searchKeyword.addProperty("bookUid", config.searchBookUid);
        clientConfig.add("searchKeyword", searchKeyword);
        clientConfig.addProperty("contentUrlPrefix", server.baseUrl() + ContentHandler.PREFIX);
        clientConfig.addProperty("roleFirstTagWelfare", config.roleFirstTagWelfare);
        clientConfig.addProperty("keyUpdate", false);
        clientConfig.add("weixinAuthConfig", config.weixinAuthConfig);
        clientConfig.add("weiboAuthConfig", config.weiboAuthConfig);
        clientConfig.add("qqAuthConfig", config.qqAuthConfig);

        JsonObject data = new JsonObject();
        data.add("clientConfig", clientConfig);
        data.addProperty("newDevice", newDevice);
        JsonArray books = new JsonArray();
        if ("1".equals(call.query("needPrecollect"))) {
            for (String bookUid : config.precollectBooks) {
                Store.Book book = server.store.book(bookUid);
                if (book != null) {
                    books.add(Json.bookInfo(server, book));
                }
            }
        }
        data.add("precollectBooks", books);
        call.okDefaultKey(data);
    }

    private void checkVersion(Call call) throws IOException {
        Store.Config config = server.store.config;
        String version = call.clientVersion();
        JsonObject latest = new JsonObject();
        latest.addProperty("clientPlatform", "android");
        latest.addProperty("clientVersion", config.latestVersion);
        latest.addProperty("channelId", call.channel());
        latest.addProperty("downloadPageUrl", server.baseUrl() + config.downloadPageUrl);
        latest.addProperty("packageUrl", server.baseUrl() + config.packageUrl);

        JsonObject data = new JsonObject();
        data.addProperty("needUpdate", compare(version, config.latestVersion) < 0);
        data.addProperty("forceUpdate", compare(version, config.minVersion) < 0);
        data.addProperty("updateInfo", config.updateInfo);
        data.add("latestClientPackage", latest);
        call.ok(data);
    }

    /** Compares dotted versions number by number ("1.0" < "1.0.1" < "1.1"). */
    static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
