/*
 * Part of the stand-in for the app's content server (which can't be had): the wallet's records of
 * the signed-in user, newest first in pages of 20: /home/trade/list.json (purchases) and
 * /home/recharge/list.json (recharges). One instance per path (AREAS).
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TradeHandler extends BaseHandler {

    static final String[] AREAS = {"/home/trade/list.json", "/home/recharge/list.json"};

    private final String area;

    TradeHandler(ContentServer server, String area) {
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
        JsonArray records = new JsonArray();
        int total;
        int page = AccountHandler.page(call);
        synchronized (server.state) {
            boolean trades = "/home/trade/list.json".equals(call.path());
            List<?> all = new ArrayList<>(trades ? user.trades : user.recharges);
            Collections.reverse(all);
            total = all.size();
            for (int i = (page - 1) * AccountHandler.PAGE_SIZE; i < Math.min(total, page * AccountHandler.PAGE_SIZE); i++) {
                records.add(trades ? trade((State.Trade) all.get(i)) : recharge((State.Recharge) all.get(i)));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", total);
        data.add("records", records);
        data.addProperty("nextUrl", AccountHandler.nextUrl(server, call.path(), page, total));
        call.ok(data);
    }

    /** prodType 1: a chapter or book bought with coins; 2: role coupons. */
    private JsonObject trade(State.Trade trade) {
        JsonObject record = new JsonObject();
        if (trade.coupons > 0) {
            record.addProperty("prodType", 2);
            record.addProperty("prodNum", trade.coupons);
            record.addProperty("prodName", "Role coupon");
            record.addProperty("money", trade.money);
            record.addProperty("tradeTime", trade.time);
            return record;
        }
        Store.Book book = server.store.book(trade.bookUid);
        Store.Chapter chapter = book == null || trade.articleUid == null ? null : book.chapter(trade.articleUid);
        record.addProperty("bookUid", trade.bookUid);
        record.addProperty("articleUid", trade.articleUid);
        record.addProperty("prodType", 1);
        record.addProperty("prodNum", 1);
        record.addProperty("prodName", book == null ? trade.bookUid
                : chapter == null ? book.title : book.title + " " + chapter.title);
        record.addProperty("money", trade.money);
        record.addProperty("redPaidMoney", 0);
        record.addProperty("tradeTime", trade.time);
        if (book != null) {
            record.add("bookObj", Json.bookInfo(server, book));
        }
        return record;
    }

    private static JsonObject recharge(State.Recharge recharge) {
        JsonObject record = new JsonObject();
        record.addProperty("rechargeNo", recharge.rechargeNo);
        record.addProperty("money", recharge.money);
        record.addProperty("rechargeTime", recharge.time);
        return record;
    }
}
