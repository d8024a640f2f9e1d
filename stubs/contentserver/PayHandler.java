/*
 * Part of the stand-in for the app's content server (which can't be had): paying for chapters and
 * books from the balance that State keeps, and the recharge orders. /book/getPaidArticles.json
 * (chapters paid after startTime), /book/buy.json (one chapter at the data set's price; its
 * autoPurchase flag becomes the user's auto-buy setting),
 * /book/buyBook.json (the whole book at the data set's price), /user/updateConfig.json (multipart
 * autoPurchase), /recharge/items.json (the data set's recharge items), /prop/items.json (the data
 * set's role coupon items, which client init asks for with the recharge items), /prop/buy.json (one
 * of those items, price and number as listed, paid from the balance into the user's role coupons
 * and kept with the purchases),
 * /recharge/sdkParams.json (a new order for the billing SDK, kept unpaid) and
 * /recharge/getRechargeResult.json (3 once the order is paid, else 1). A purchase that the balance
 * doesn't cover is refused (code REFUSED) and nothing is taken. One instance per path (AREAS), all
 * registered in ContentServer.start.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class PayHandler extends BaseHandler {

    static final String[] AREAS = {
            "/book/getPaidArticles.json", "/book/buy.json", "/book/buyBook.json", "/user/updateConfig.json",
            "/recharge/", "/prop/items.json", "/prop/buy.json",
    };

    /** Refused (the app shows msg); codes 1 to 7 would sign the user out, 400 to 500 hide msg. */
    static final int REFUSED = 100;

    private final String area;

    PayHandler(ContentServer server, String area) {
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
        synchronized (server.state) {
            switch (call.path()) {
                case "/book/getPaidArticles.json":
                    paidArticles(call, user);
                    break;
                case "/book/buy.json":
                    JsonObject post = call.jsonBody().getAsJsonObject();
                    if (buy(call, user, server.store.book(post.get("bookUid").getAsString()),
                            post.get("articleUid").getAsString()) && post.has("autoPurchase")) {
                        user.autoPurchase = post.get("autoPurchase").getAsBoolean();
                    }
                    break;
                case "/book/buyBook.json":
                    buy(call, user, server.store.book(call.query("bookUid")), null);
                    break;
                case "/user/updateConfig.json":
                    byte[] auto = AccountHandler.parts(call).get("autoPurchase");
                    if (auto == null) {
                        call.fail(REFUSED, "autoPurchase missing");
                        return;
                    }
                    user.autoPurchase = Boolean.parseBoolean(new String(auto, StandardCharsets.UTF_8).trim());
                    call.ok(new JsonObject());
                    break;
                case "/recharge/items.json":
                    JsonObject items = new JsonObject();
                    items.add("items", server.store.config.rechargeItems);
                    call.ok(items);
                    break;
                case "/prop/items.json":
                    JsonObject props = new JsonObject();
                    props.add("items", server.store.config.propItems);
                    call.ok(props);
                    break;
                case "/prop/buy.json":
                    buyProp(call, user, Long.parseLong(call.query("price")), Integer.parseInt(call.query("number")));
                    break;
                case "/recharge/sdkParams.json":
                    order(call, user, call.jsonBody().getAsJsonObject());
                    break;
                case "/recharge/getRechargeResult.json":
                    State.Order order = server.state.order(call.query("tradeNo"));
                    if (order == null || order.user != user) {
                        call.fail(REFUSED, "no such order");
                        return;
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("rechargeResult", order.paid ? 3 : 1);
                    call.ok(result);
                    break;
                default:
                    call.notFound();
            }
        }
    }

    private void paidArticles(Call call, State.User user) throws IOException {
        String bookUid = call.query("bookUid");
        String startTime = call.query("startTime");
        long since = startTime == null ? 0 : Long.parseLong(startTime);
        JsonArray articles = new JsonArray();
        for (State.Trade trade : user.trades) {
            if (trade.bookUid.equals(bookUid) && trade.articleUid != null && trade.time > since) {
                JsonObject article = new JsonObject();
                article.addProperty("articleUid", trade.articleUid);
                article.addProperty("paidTime", trade.time);
                articles.add(article);
            }
        }
        JsonObject data = new JsonObject();
        data.add("articles", articles);
        call.ok(data);
    }

    /** A chapter (articleUid set) or the whole book, paid from the balance; false if refused. */
    private boolean buy(Call call, State.User user, Store.Book book, String articleUid) throws IOException {
        Store.Chapter chapter = book == null || articleUid == null ? null : book.chapter(articleUid);
        if (book == null || (articleUid != null && chapter == null)) {
            call.fail(404, "not found");
            return false;
        }
        boolean paid = articleUid == null ? user.boughtBooks.contains(book.bookUid)
                : !chapter.needPay || user.hasPaid(book.bookUid, articleUid);
        if (!paid) {
            long price = chapter == null ? book.price : chapter.price;
            if (user.balance < price) {
                call.fail(REFUSED, "balance not enough");
                return false;
            }
            server.state.buy(user, book.bookUid, articleUid, price);
        }
        call.ok(balance(user));
        return true;
    }

    /** Role coupons: a listed item (price and number), paid from the balance. */
    private void buyProp(Call call, State.User user, long price, int number) throws IOException {
        boolean listed = false;
        for (JsonElement element : server.store.config.propItems) {
            JsonObject item = element.getAsJsonObject();
            listed |= item.get("price").getAsLong() == price && item.get("number").getAsInt() == number;
        }
        if (!listed) {
            call.fail(REFUSED, "no such item");
            return;
        }
        if (user.balance < price) {
            call.fail(REFUSED, "balance not enough");
            return;
        }
        user.balance -= price;
        user.roleCoupons += number;
        State.Trade trade = new State.Trade();
        trade.coupons = number;
        trade.money = price;
        trade.time = System.currentTimeMillis();
        user.trades.add(trade);
        call.ok(balance(user));
    }

    private void order(Call call, State.User user, JsonObject post) throws IOException {
        long itemId = post.get("itemId").getAsLong();
        JsonObject item = null;
        for (JsonElement element : server.store.config.rechargeItems) {
            if (element.getAsJsonObject().get("id").getAsLong() == itemId) {
                item = element.getAsJsonObject();
            }
        }
        if (item == null) {
            call.fail(REFUSED, "no such item");
            return;
        }
        State.Order order = server.state.newOrder(user, item.get("money").getAsLong());
        String params;
        if (post.get("payMethod").getAsInt() == 1) {
            params = "app_id=" + order.tradeNo.substring(0, 8) + "&biz_content=" + order.tradeNo
                    + "&total_amount=" + item.get("originalMoney").getAsLong() + "&sign=" + Crypto.md5Hex(order.tradeNo);
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx" + order.tradeNo.substring(0, 8));
            wx.addProperty("partnerid", "p1");
            wx.addProperty("prepayid", order.tradeNo);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", Crypto.newToken());
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", Crypto.md5Hex(order.tradeNo));
            params = wx.toString();
        }
        JsonObject data = new JsonObject();
        data.addProperty("params", params);
        data.addProperty("tradeNo", order.tradeNo);
        call.ok(data);
    }

    static JsonObject balance(State.User user) {
        JsonObject balance = new JsonObject();
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("type", 1);
        item.addProperty("amount", user.balance);
        items.add(item);
        JsonObject coupons = new JsonObject();
        coupons.addProperty("type", 3);
        coupons.addProperty("amount", user.roleCoupons);
        items.add(coupons);
        balance.add("balanceItems", items);
        return balance;
    }
}
