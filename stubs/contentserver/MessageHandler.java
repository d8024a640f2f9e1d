/*
 * Part of the stand-in for the app's content server (which can't be had): the signed-in user's
 * messages, newest first: /message/unreadCount.json, /message/messageList.json (readStatus 1: the
 * unread ones, all when pageSize is 0, which become read; readStatus 2: read ones older than
 * lastId, 0 for the newest, with the next page's url).
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

final class MessageHandler extends BaseHandler {

    MessageHandler(ContentServer server) {
        super(server);
    }

    @Override
    String area() {
        return "/message/";
    }

    @Override
    void handle(Call call) throws IOException {
        State.User user = call.user();
        if (user == null) {
            return;
        }
        synchronized (server.state) {
            switch (call.path()) {
                case "/message/unreadCount.json":
                    int unread = 0;
                    for (State.Message message : user.messages) {
                        if (!message.read) {
                            unread++;
                        }
                    }
                    call.ok(new JsonPrimitive(unread));
                    break;
                case "/message/messageList.json":
                    list(call, user);
                    break;
                default:
                    call.notFound();
            }
        }
    }

    private void list(Call call, State.User user) throws IOException {
        long lastId = Long.parseLong(call.query("lastId"));
        int pageSize = Integer.parseInt(call.query("pageSize"));
        boolean unread = "1".equals(call.query("readStatus"));
        JsonArray list = new JsonArray();
        long last = 0;
        boolean more = false;
        for (int i = user.messages.size() - 1; i >= 0; i--) {
            State.Message message = user.messages.get(i);
            if (unread ? message.read : !message.read || (lastId > 0 && message.id >= lastId)) {
                continue;
            }
            if (pageSize > 0 && list.size() == pageSize) {
                more = true;
                break;
            }
            list.add(json(message));
            last = message.id;
        }
        if (unread) {
            for (State.Message message : user.messages) {
                message.read = true;
            }
        }
        JsonObject data = new JsonObject();
        data.add("messageList", list);
        data.addProperty("nextUrl", !unread && more
                ? server.baseUrl() + "/message/messageList.json?lastId=" + last + "&pageSize=" + pageSize + "&readStatus=2"
                : "");
        call.ok(data);
    }

    private static JsonObject json(State.Message message) {
        JsonObject json = new JsonObject();
        json.addProperty("id", message.id);
        json.addProperty("sendTime", message.sendTime);
        json.addProperty("content", message.content);
        json.addProperty("sourceType", message.sourceType);
        json.addProperty("sourceId", message.sourceId);
        json.addProperty("sourceContent", message.sourceContent);
        json.addProperty("sourceNickname", message.sourceNickname);
        json.addProperty("sourceAvatarUrl", message.sourceAvatarUrl);
        return json;
    }
}
