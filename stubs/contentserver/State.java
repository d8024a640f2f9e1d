/*
 * Part of the stand-in for the app's content server (which can't be had): what it keeps per device
 * (session key, first init) and per user (account, balance, purchases, sessions), in memory.
 */
package contentserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    static class Device {
        final String id;
        String key;
        boolean initDone;

        Device(String id) {
            this.id = id;
        }
    }

    static class User {
        String id;
        int type;
        String username;
        String token;
        String nickname;
        String avatarUrl = "";
        boolean autoPurchase = true;
        long balance;
        int roleCoupons;
        long createdAt;
        // bookUid/articleUid
        final Set<String> paidArticles = new HashSet<>();
        final Set<String> boughtBooks = new HashSet<>();
        // what the reader keeps (ReadingHandler): progress by bookUid, bookmarks, collect time by bookUid
        final Map<String, JsonObject> progress = new HashMap<>();
        final List<JsonObject> bookmarks = new ArrayList<>();
        final Map<String, Long> collected = new HashMap<>();
        int lastMarkId;
        // what the account pages read (AccountHandler, TradeHandler, MessageHandler), oldest first
        final List<Trade> trades = new ArrayList<>();
        final List<Recharge> recharges = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        byte[] avatar;

        boolean isAnonymous() {
            return type <= 0;
        }

        boolean hasPaid(String bookUid, String articleUid) {
            return boughtBooks.contains(bookUid) || paidArticles.contains(bookUid + "/" + articleUid);
        }
    }

    /** A purchase: a chapter (articleUid set), a whole book, or role coupons (coupons set). */
    static class Trade {
        String bookUid;
        String articleUid;
        int coupons;
        long money;
        long time;
    }

    static class Recharge {
        String rechargeNo;
        long money;
        long time;
    }

    /** A recharge order for the billing SDK; paid once the billing service reports it. */
    static class Order {
        String tradeNo;
        User user;
        long money;
        boolean paid;
    }

    /** A chapter comment, or a reply (replyTo set: the comment or reply it answers). */
    static class Comment {
        long id;
        String bookUid;
        String articleUid;
        User user;
        String content;
        long submitTime;
        Comment replyTo;
        final Set<String> agreedBy = new HashSet<>();
    }

    /** A message to the user about one of its comments; sourceType 2 is an agree. */
    static class Message {
        long id;
        long sendTime;
        String content;
        int sourceType;
        String sourceId;
        String sourceContent;
        String sourceNickname;
        String sourceAvatarUrl = "";
        boolean read;
    }

    /** The result of a login: the user, and whether it was made by this login. */
    static class Login {
        final User user;
        final boolean newUser;

        Login(User user, boolean newUser) {
            this.user = user;
            this.newUser = newUser;
        }
    }

    private final Store store;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private long lastMessageId;
    private final Map<String, Order> orders = new HashMap<>();
    // comments and replies of all users, oldest first
    final List<Comment> comments = new ArrayList<>();
    private long lastCommentId;

    State(Store store) {
        this.store = store;
    }

    synchronized Device device(String deviceId) {
        Device device = devices.get(deviceId);
        if (device == null) {
            device = new Device(deviceId);
            devices.put(deviceId, device);
        }
        if (device.key == null) {
            device.key = Crypto.newSessionKey();
        }
        return device;
    }

    /**
     * Signs a user in: anonymous users (type 0 or less) by their device id alone; others by their
     * sign-in channel's id and token, which replaces the token kept. Null when a signed-in user
     * sends no token.
     */
    synchronized Login login(int type, String username, String password) {
        if (username == null || username.isEmpty()) {
            return null;
        }
        if (type > 0 && (password == null || password.isEmpty())) {
            return null;
        }
        String id = userId(type, username);
        User user = users.get(id);
        boolean created = user == null;
        if (created) {
            user = new User();
            user.id = id;
            user.type = type;
            user.username = username;
            user.nickname = (type > 0 ? "Reader " : "Guest ") + id.substring(id.length() - 4);
            user.balance = store.config.newUserBalance;
            user.createdAt = System.currentTimeMillis();
            users.put(id, user);
        }
        user.token = type > 0 ? password : "";
        return new Login(user, created);
    }

    /**
     * Signs in again from X-Authorization: a known signed-in user must send the token it has.
     */
    synchronized User authorize(int type, String username, String password) {
        User user = users.get(userId(type, username));
        if (user != null && type > 0 && !user.token.equals(password)) {
            return null;
        }
        Login login = login(type, username, password);
        return login == null ? null : login.user;
    }

    synchronized String newSession(User user) {
        String session = Crypto.newToken();
        sessions.put(session, user.id);
        return session;
    }

    synchronized User sessionUser(String session) {
        String userId = session == null ? null : sessions.get(session);
        return userId == null ? null : users.get(userId);
    }

    /** Keeps a purchase: the chapter or book becomes paid and the price is taken from the balance. */
    synchronized void buy(User user, String bookUid, String articleUid, long price) {
        if (articleUid == null) {
            user.boughtBooks.add(bookUid);
        } else {
            user.paidArticles.add(bookUid + "/" + articleUid);
        }
        user.balance -= price;
        Trade trade = new Trade();
        trade.bookUid = bookUid;
        trade.articleUid = articleUid;
        trade.money = price;
        trade.time = System.currentTimeMillis();
        user.trades.add(trade);
    }

    synchronized void recharge(User user, long money) {
        user.balance += money;
        Recharge recharge = new Recharge();
        recharge.rechargeNo = Crypto.newToken();
        recharge.money = money;
        recharge.time = System.currentTimeMillis();
        user.recharges.add(recharge);
    }

    synchronized Order newOrder(User user, long money) {
        Order order = new Order();
        order.tradeNo = Crypto.newToken();
        order.user = user;
        order.money = money;
        orders.put(order.tradeNo, order);
        return order;
    }

    synchronized Order order(String tradeNo) {
        return tradeNo == null ? null : orders.get(tradeNo);
    }

    synchronized Comment comment(User user, String bookUid, String articleUid, String content, Comment replyTo) {
        Comment comment = new Comment();
        comment.id = ++lastCommentId;
        comment.bookUid = bookUid;
        comment.articleUid = articleUid;
        comment.user = user;
        comment.content = content;
        comment.submitTime = System.currentTimeMillis();
        comment.replyTo = replyTo;
        comments.add(comment);
        return comment;
    }

    synchronized Comment comment(long id) {
        for (Comment comment : comments) {
            if (comment.id == id) {
                return comment;
            }
        }
        return null;
    }

    synchronized Message message(User user, int sourceType, String sourceId, String sourceContent,
                                 String fromNickname, String content) {
        Message message = new Message();
        message.id = ++lastMessageId;
        message.sendTime = System.currentTimeMillis();
        message.sourceType = sourceType;
        message.sourceId = sourceId;
        message.sourceContent = sourceContent;
        message.sourceNickname = fromNickname;
        message.content = content;
        user.messages.add(message);
        return message;
    }

    synchronized User user(String userId) {
        return users.get(userId);
    }

    static String userId(int type, String username) {
        return "u" + Crypto.md5Hex((type > 0 ? type : 0) + ":" + username).substring(0, 12);
    }
}
