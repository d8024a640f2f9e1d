/*
 * Part of the stand-in for the app's content server (which can't be had): chapter comments of all
 * users, kept in State: /comment/commentList.json (a chapter's comments, newest first, in pages of
 * pageSize; the most agreed ones, 3 agrees or more, also as brilliantList on the first page; the
 * comment sourceCommentId as sourceComment; each with its first 2 replies), /comment/replayList.json
 * (all replies under a comment, oldest first), /comment/submit.json (a comment, or a reply to the
 * comment or reply replayCommentId; blank text and anonymous users are refused; data is the new id)
 * and /comment/action.json (type 1 agree, 2 take the agree back, 3 delete one's own).
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class CommentHandler extends BaseHandler {

    /** Refused (the app shows msg); codes 1 to 7 would sign the user out, 400 to 500 hide msg. */
    static final int REFUSED = 100;

    static final int BRILLIANT_AGREES = 3;
    static final int BRILLIANT_MAX = 3;
    static final int REPLIES_SHOWN = 2;

    CommentHandler(ContentServer server) {
        super(server);
    }

    @Override
    String area() {
        return "/comment/";
    }

    @Override
    void handle(Call call) throws IOException {
        State.User user = call.user();
        if (user == null) {
            return;
        }
        synchronized (server.state) {
            switch (call.path()) {
                case "/comment/commentList.json":
                    list(call, user);
                    break;
                case "/comment/replayList.json":
                    JsonArray replies = new JsonArray();
                    State.Comment comment = server.state.comment(parseLong(call.query("commentId")));
                    if (comment != null) {
                        for (State.Comment reply : replies(comment)) {
                            replies.add(reply(reply));
                        }
                    }
                    call.ok(replies);
                    break;
                case "/comment/submit.json":
                    submit(call, user, call.jsonBody().getAsJsonObject());
                    break;
                case "/comment/action.json":
                    action(call, user);
                    break;
                default:
                    call.notFound();
            }
        }
    }

    private void list(Call call, State.User user) throws IOException {
        String bookUid = call.query("bookUid");
        String articleUid = call.query("articleUid");
        int pageSize = Integer.parseInt(call.query("pageSize"));
        int page = Math.max(1, Integer.parseInt(call.query("page")));
        List<State.Comment> all = new ArrayList<>();
        for (int i = server.state.comments.size() - 1; i >= 0; i--) {
            State.Comment comment = server.state.comments.get(i);
            if (comment.replyTo == null && comment.bookUid.equals(bookUid) && comment.articleUid.equals(articleUid)) {
                all.add(comment);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
            list.add(comment(all.get(i), user));
        }
        JsonObject data = new JsonObject();
        data.addProperty("bookUid", bookUid);
        data.addProperty("articleUid", articleUid);
        Store.Book book = server.store.book(bookUid);
        Store.Chapter chapter = book == null ? null : book.chapter(articleUid);
        data.addProperty("articleTitle", chapter == null ? "" : chapter.title);
        data.addProperty("commentNum", all.size());
        if (page == 1) {
            List<State.Comment> brilliant = new ArrayList<>();
            for (State.Comment comment : all) {
                if (comment.agreedBy.size() >= BRILLIANT_AGREES) {
                    brilliant.add(comment);
                }
            }
            brilliant.sort((a, b) -> b.agreedBy.size() - a.agreedBy.size());
            JsonArray brilliantList = new JsonArray();
            for (State.Comment comment : brilliant.subList(0, Math.min(BRILLIANT_MAX, brilliant.size()))) {
                brilliantList.add(comment(comment, user));
            }
            data.add("brilliantList", brilliantList);
        }
        String sourceId = call.query("sourceCommentId");
        State.Comment source = sourceId == null || sourceId.isEmpty() ? null : server.state.comment(parseLong(sourceId));
        if (source != null && source.replyTo == null) {
            data.add("sourceComment", comment(source, user));
        }
        data.add("commentList", list);
        data.addProperty("nextUrl", page * pageSize < all.size()
                ? server.baseUrl() + "/comment/commentList.json?bookUid=" + bookUid + "&articleUid=" + articleUid
                + "&pageSize=" + pageSize + "&page=" + (page + 1) + "&hasArticlePage=false" : "");
        call.ok(data);
    }

    private void submit(Call call, State.User user, JsonObject post) throws IOException {
        String content = post.has("content") ? post.get("content").getAsString().trim() : "";
        if (user.isAnonymous()) {
            call.fail(REFUSED, "sign in to comment");
            return;
        }
        if (content.isEmpty()) {
            call.fail(REFUSED, "the comment is empty");
            return;
        }
        long replyId = post.has("replayCommentId") ? post.get("replayCommentId").getAsLong() : 0;
        State.Comment replyTo = replyId == 0 ? null : server.state.comment(replyId);
        if (replyId != 0 && replyTo == null) {
            call.fail(REFUSED, "the comment is gone");
            return;
        }
        String bookUid = replyTo == null ? post.get("bookUid").getAsString() : replyTo.bookUid;
        String articleUid = replyTo == null ? post.get("articleUid").getAsString() : replyTo.articleUid;
        State.Comment comment = server.state.comment(user, bookUid, articleUid, content, replyTo);
        if (replyTo != null && replyTo.user != user) {
            server.state.message(replyTo.user, 1, String.valueOf(root(replyTo).id), replyTo.content,
                    user.nickname, content);
        }
        call.ok(new JsonPrimitive(comment.id));
    }

    private void action(Call call, State.User user) throws IOException {
        State.Comment comment = server.state.comment(parseLong(call.query("commentId")));
        if (comment == null) {
            call.fail(REFUSED, "the comment is gone");
            return;
        }
        switch (call.query("type")) {
            case "1":
                if (comment.agreedBy.add(user.id) && comment.user != user) {
                    server.state.message(comment.user, 2, String.valueOf(root(comment).id), comment.content,
                            user.nickname, "");
                }
                break;
            case "2":
                comment.agreedBy.remove(user.id);
                break;
            case "3":
                if (comment.user != user) {
                    call.fail(REFUSED, "not your comment");
                    return;
                }
                // a deleted comment takes its replies with it
                List<State.Comment> gone = new ArrayList<>();
                gone.add(comment);
                for (State.Comment other : server.state.comments) {
                    if (gone.contains(root(other))) {
                        gone.add(other);
                    }
                }
                server.state.comments.removeAll(gone);
                break;
            default:
                call.fail(REFUSED, "unknown action");
                return;
        }
        call.ok(new JsonObject());
    }

    private static State.Comment root(State.Comment comment) {
        while (comment.replyTo != null) {
            comment = comment.replyTo;
        }
        return comment;
    }

    /** The replies under a comment, at any depth, oldest first. */
    private List<State.Comment> replies(State.Comment comment) {
        List<State.Comment> replies = new ArrayList<>();
        for (State.Comment other : server.state.comments) {
            if (other.replyTo != null && root(other) == comment) {
                replies.add(other);
            }
        }
        return replies;
    }

    private JsonObject comment(State.Comment comment, State.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("commentId", comment.id);
        json.addProperty("submitTime", comment.submitTime);
        json.addProperty("userId", comment.user.id);
        json.addProperty("nickName", comment.user.nickname);
        json.addProperty("avatarUrl", comment.user.avatarUrl);
        json.addProperty("content", comment.content);
        json.addProperty("agreeCount", comment.agreedBy.size());
        json.addProperty("hasAgree", comment.agreedBy.contains(user.id) ? 1 : 0);
        List<State.Comment> replies = replies(comment);
        json.addProperty("replayCount", replies.size());
        JsonArray replayList = new JsonArray();
        for (State.Comment reply : replies.subList(0, Math.min(REPLIES_SHOWN, replies.size()))) {
            replayList.add(reply(reply));
        }
        json.add("replayList", replayList);
        return json;
    }

    /** A reply as CommentReply reads it: replay* is who wrote it, from* the one it answers. */
    private static JsonObject reply(State.Comment reply) {
        JsonObject json = new JsonObject();
        json.addProperty("commentId", reply.id);
        json.addProperty("replayUserId", reply.user.id);
        json.addProperty("replayNickname", reply.user.nickname);
        json.addProperty("fromCommentId", root(reply).id);
        json.addProperty("fromTargetId", reply.replyTo.id);
        json.addProperty("fromUserId", reply.replyTo.user.id);
        json.addProperty("fromNickname", reply.replyTo.user.nickname);
        json.addProperty("content", reply.content);
        json.addProperty("submitTime", reply.submitTime);
        return json;
    }

    private static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
