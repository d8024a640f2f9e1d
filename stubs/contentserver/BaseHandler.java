/*
 * Part of the stand-in for the app's content server (which can't be had): the base of its
 * handlers, one per endpoint area (a path prefix); a failing handler answers 500.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

abstract class BaseHandler implements HttpHandler {

    protected final ContentServer server;

    BaseHandler(ContentServer server) {
        this.server = server;
    }

    /** The path prefix this handler answers, e.g. "/book/". */
    abstract String area();

    abstract void handle(Call call) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(server, exchange);
        try {
            handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                call.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            exchange.close();
        }
    }
}
