/*
 * Stand-in for the app's content server (the hosts *.example, which can't be had): a small working
 * server on 127.0.0.1 over the JDK's com.sun.net.httpserver, serving the data set in
 * stubs/contentserver/data with the app's envelope and encryption, and keeping state per device
 * and per user. The app reaches it through the setting HttpClientFactory.SERVER_PROPERTY
 * (-Dgaltavia.server=http://127.0.0.1:<port>).
 *
 * Start: ContentServer.start(port) (0 = any free port), or main: java contentserver.ContentServer [port].
 * Each endpoint area is one handler (BaseHandler subclass), registered in start.
 */
package contentserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ContentServer {

    /** The data set, relative to the project root (the working directory of mvn and the tests). */
    public static final String DATA_DIR = "stubs/contentserver/data";

    final Store store;
    final State state;
    /** The roles' state (tag votes, plays), which /book/roleList.json reads too. */
    RoleHandler roles;
    private final HttpServer httpServer;
    /** What the statistics uploads sent, as path and body, in the order received. */
    private final List<String[]> received = new ArrayList<>();
    /** The chapter archives (bookUid/articleUid) the server fails to send: a server fault, set by tests. */
    private final Set<String> failing = new HashSet<>();
    /** While set, every login is refused: a refusal of the server, set by tests. */
    private volatile boolean refusingLogins;

    private ContentServer(HttpServer httpServer, Store store) {
        this.httpServer = httpServer;
        this.store = store;
        this.state = new State(store);
    }

    public static ContentServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer server = new ContentServer(httpServer, new Store(new File(DATA_DIR)));
        BaseHandler[] handlers = {
                new ExtraHandler(server),
                new LoginHandler(server),
                new UserHandler(server),
                new HomeHandler(server),
                new BookHandler(server),
                new ContentHandler(server),
                new CoverHandler(server),
                new StreamHandler(server),
                new FilterHandler(server),
                new SearchHandler(server),
                new RankHandler(server),
                new ActivityHandler(server),
                new CommonHandler(server),
                new GuideHandler(server),
                server.roles = new RoleHandler(server),
                new WeixinHandler(server),
                new MessageHandler(server),
                new CommentHandler(server),
                new StatisHandler(server, "/debug/track"),
                new StatisHandler(server, "/action/upload.json"),
                new StatisHandler(server, "/pointValid.json"),
        };
        for (BaseHandler handler : handlers) {
            httpServer.createContext(handler.area(), handler);
        }
        for (String area : ReadingHandler.AREAS) {
            httpServer.createContext(area, new ReadingHandler(server, area));
        }
        for (String area : AccountHandler.AREAS) {
            httpServer.createContext(area, new AccountHandler(server, area));
        }
        for (String area : PayHandler.AREAS) {
            httpServer.createContext(area, new PayHandler(server, area));
        }
        for (String area : TradeHandler.AREAS) {
            httpServer.createContext(area, new TradeHandler(server, area));
        }
        httpServer.start();
        return server;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** The url the app is pointed at: the value for -Dgaltavia.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    synchronized void keep(String path, String body) {
        received.add(new String[]{path, body});
    }

    /** The bodies received on a path, oldest first. */
    public synchronized List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        for (String[] entry : received) {
            if (entry[0].equals(path)) {
                bodies.add(entry[1]);
            }
        }
        return bodies;
    }

    /** The reading progress kept for the user (by its user id) and book, as JSON; null if none. */
    public String progress(String userId, String bookUid) {
        State.User user = state.user(userId);
        if (user == null) {
            return null;
        }
        synchronized (user) {
            JsonObject progress = user.progress.get(bookUid);
            return progress == null ? null : progress.toString();
        }
    }

    /**
     * What happens to a signed-in user elsewhere (another device, another user), for tests: a
     * purchase, a recharge, a reply to one of its comments. The user is the one signed in by the
     * sign-in channel type and its user id.
     */
    public void buy(int type, String username, String bookUid, String articleUid, long price) {
        state.buy(signedIn(type, username), bookUid, articleUid, price);
    }

    public void recharge(int type, String username, long money) {
        state.recharge(signedIn(type, username), money);
    }

    public void reply(int type, String username, String commentId, String comment, String fromNickname, String content) {
        state.message(signedIn(type, username), 1, commentId, comment, fromNickname, content);
    }

    /** What the billing service reports when the user pays a recharge order: the money is added. */
    public void payRecharge(String tradeNo) {
        State.Order order = state.order(tradeNo);
        if (order == null || order.paid) {
            throw new IllegalStateException("no unpaid order: " + tradeNo);
        }
        order.paid = true;
        state.recharge(order.user, order.money);
    }

    /** A fault of the server, for tests: the chapter's archive is answered with 503 until fail is false. */
    public synchronized void failChapter(String bookUid, String articleUid, boolean fail) {
        if (fail) {
            failing.add(bookUid + "/" + articleUid);
        } else {
            failing.remove(bookUid + "/" + articleUid);
        }
    }

    synchronized boolean isFailing(String bookUid, String articleUid) {
        return failing.contains(bookUid + "/" + articleUid);
    }

    /** A refusal of the server, for tests: every login is answered with an error until refuse is false. */
    public void refuseLogins(boolean refuse) {
        refusingLogins = refuse;
    }

    boolean isRefusingLogins() {
        return refusingLogins;
    }

    private State.User signedIn(int type, String username) {
        State.User user = state.user(State.userId(type, username));
        if (user == null) {
            throw new IllegalStateException("no such user: " + username);
        }
        return user;
    }

    public void stop() {
        httpServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer server = start(port);
        System.out.println("content server at " + server.baseUrl());
    }
}
