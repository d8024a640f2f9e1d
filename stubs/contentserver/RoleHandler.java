/*
 * Part of the stand-in for the app's content server (which can't be had): the roles of
 * discovery.json. /roleBook/list.json (books with their roles), /roleBook/roleList.json (the roles
 * of a book, or the roles with a tag), /roleBook/roleDetail.json (the roles of a book as a list),
 * /roleBook/roleDetailById.json, /roleBook/publicRole.json (the names of a book's public roles),
 * /roleBook/roleTagAction.json (add, agree to or withdraw from a tag), /roleBook/userRoleAction.json
 * (play a role under another name, stop or change it) and /roleBook/userRoleList.json (the user's
 * plays in a book); /book/roleList.json through book(), /common/checkSensitiveText.json through
 * sensitive(); the walkthrough's play through play(). Tag votes and plays are kept while the
 * server runs.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoleHandler extends BaseHandler {

    /** A refused name or tag (the app shows msg); codes 1 to 7 would sign the user out. */
    static final int REFUSED = 100;

    /** A tag of a role: its id, name and who agreed to it. */
    private static final class Tag {
        int id;
        String name;
        final Set<String> agreed = new HashSet<>();
    }

    private final Discovery discovery;
    /** Role id to its tags, in the order they were added. */
    private final Map<String, List<Tag>> tags = new HashMap<>();
    /** User id to the user's plays, by play id (the role's id, as the app keeps and sends it). */
    private final Map<String, Map<String, JsonObject>> plays = new HashMap<>();
    private int lastTagId;

    RoleHandler(ContentServer server) throws IOException {
        super(server);
        discovery = Discovery.read(server.store.dir);
        for (Discovery.Role role : discovery.roles) {
            List<Tag> list = new ArrayList<>();
            for (String name : role.tags) {
                Tag tag = new Tag();
                tag.id = ++lastTagId;
                tag.name = name;
                list.add(tag);
            }
            tags.put(role.id, list);
        }
    }

    @Override
    String area() {
        return "/roleBook/";
    }

    @Override
    synchronized void handle(Call call) throws IOException {
        State.User user = call.user();
        if (user == null) {
            return;
        }
        switch (call.path()) {
            case "/roleBook/list.json":
                call.ok(bookList(user));
                return;
            case "/roleBook/roleList.json":
                call.ok(roleList(user, call.query("bookUid"), call.query("roleTagName")));
                return;
            case "/roleBook/roleDetail.json":
                call.ok(roleList(user, call.query("bookUid"), null).get("roleList"));
                return;
            case "/roleBook/publicRole.json": {
                JsonArray list = new JsonArray();
                for (Discovery.Role role : discovery.roles) {
                    if (role.bookUid.equals(call.query("bookUid"))) {
                        JsonObject json = new JsonObject();
                        json.addProperty("roleId", Long.parseLong(role.id));
                        json.addProperty("roleName", role.surname + role.name);
                        list.add(json);
                    }
                }
                call.ok(list);
                return;
            }
            case "/roleBook/roleDetailById.json": {
                Discovery.Role role = role(call.query("roleId"));
                if (role == null) {
                    call.fail(404, "no such role");
                } else {
                    call.ok(bookRoleInfo(user, role));
                }
                return;
            }
            case "/roleBook/roleTagAction.json":
                tagAction(call, user);
                return;
            case "/roleBook/userRoleAction.json":
                playAction(call, user);
                return;
            case "/roleBook/userRoleList.json": {
                JsonArray list = new JsonArray();
                for (JsonObject play : plays(user).values()) {
                    if (play.get("bookUid").getAsString().equals(call.query("bookUid"))) {
                        list.add(play);
                    }
                }
                call.ok(list);
                return;
            }
            default:
                call.notFound();
        }
    }

    /** /book/roleList.json: the roles of a book under "roleList". */
    void book(Call call, State.User user) throws IOException {
        synchronized (this) {
            call.ok(roleList(user, call.query("bookUid"), null));
        }
    }

    /** /common/checkSensitiveText.json: refuses a text that holds a word of the data set's list. */
    static void sensitive(Call call, Discovery discovery) throws IOException {
        String text = call.query("text");
        for (String word : discovery.sensitiveWords) {
            if (Discovery.contains(text, word)) {
                call.fail(REFUSED, "The name contains a word that can't be used");
                return;
            }
        }
        call.ok(new JsonObject());
    }

    private Discovery.Role role(String id) {
        for (Discovery.Role role : discovery.roles) {
            if (role.id.equals(id)) {
                return role;
            }
        }
        return null;
    }

    private Map<String, JsonObject> plays(State.User user) {
        Map<String, JsonObject> map = plays.get(user.id);
        if (map == null) {
            map = new LinkedHashMap<>();
            plays.put(user.id, map);
        }
        return map;
    }

    /** The user's play of a role, or null. */
    private JsonObject play(State.User user, String roleId) {
        for (JsonObject play : plays(user).values()) {
            if (play.get("bookRoleId").getAsString().equals(roleId)) {
                return play;
            }
        }
        return null;
    }

    private JsonObject roleInfo(State.User user, Discovery.Role role) {
        JsonObject info = new JsonObject();
        info.addProperty("id", role.id);
        info.addProperty("surname", role.surname);
        info.addProperty("name", role.name);
        info.addProperty("gender", role.gender);
        info.addProperty("identity", 1);
        info.addProperty("description", role.description);
        info.addProperty("roleImg", server.baseUrl() + "/cover/" + role.bookUid + ".png");
        info.addProperty("shareImg", server.baseUrl() + "/cover/" + role.bookUid + ".png");
        info.addProperty("shareContent", role.description);
        int used = 0;
        for (Map<String, JsonObject> map : plays.values()) {
            for (JsonObject play : map.values()) {
                if (play.get("bookRoleId").getAsString().equals(role.id)) {
                    used++;
                }
            }
        }
        info.addProperty("useNum", used);
        JsonArray names = new JsonArray();
        JsonObject name = new JsonObject();
        name.addProperty("id", 1);
        name.addProperty("surname", role.surname);
        name.addProperty("surnameReplace", 1);
        name.addProperty("name", role.name);
        name.addProperty("nameReplace", 1);
        name.addProperty("roleId", role.id);
        names.add(name);
        // the given name alone, as the chapters call the role
        JsonObject given = new JsonObject();
        given.addProperty("id", 2);
        given.addProperty("surname", "");
        given.addProperty("surnameReplace", 0);
        given.addProperty("name", role.name);
        given.addProperty("nameReplace", 1);
        given.addProperty("roleId", role.id);
        names.add(given);
        info.add("roleNameList", names);
        JsonObject play = play(user, role.id);
        info.addProperty("useSts", play == null ? 1 : 2);
        if (play != null) {
            JsonObject replace = new JsonObject();
            replace.addProperty("id", play.get("id").getAsString());
            replace.addProperty("surname", play.get("userSurname").getAsString());
            replace.addProperty("name", play.get("userName").getAsString());
            replace.addProperty("replaceSurname", play.get("userReplaceSurname").getAsString());
            replace.addProperty("replaceName", play.get("userReplaceName").getAsString());
            replace.addProperty("roleId", role.id);
            replace.addProperty("gender", role.gender);
            info.add("userReplaceInfo", replace);
        }
        return info;
    }

    /** The role as a book's roles answer carries it: its names in the text, the user's play. */
    synchronized JsonObject roleInfo(State.User user, String roleId) {
        return roleInfo(user, role(roleId));
    }

    private JsonArray tagList(State.User user, String roleId) {
        JsonArray list = new JsonArray();
        for (Tag tag : tags.get(roleId)) {
            JsonObject json = new JsonObject();
            json.addProperty("id", tag.id);
            json.addProperty("name", tag.name);
            json.addProperty("agreeCount", tag.agreed.size());
            json.addProperty("hasAgree", tag.agreed.contains(user.id) ? 1 : 0);
            list.add(json);
        }
        return list;
    }

    private JsonObject bookRoleInfo(State.User user, Discovery.Role role) {
        JsonObject info = new JsonObject();
        info.addProperty("id", role.id);
        info.addProperty("type", 1);
        info.add("simpleInfo", roleInfo(user, role));
        info.add("roleTagList", tagList(user, role.id));
        Store.Book book = server.store.book(role.bookUid);
        if (book != null) {
            info.add("bookInfo", Json.bookInfo(server, book));
        }
        return info;
    }

    /** BookRoleListInfo: the roles of a book, or (bookUid null) the roles with the tag. */
    private JsonObject roleList(State.User user, String bookUid, String tagName) {
        JsonArray list = new JsonArray();
        for (Discovery.Role role : discovery.roles) {
            boolean match;
            if (bookUid != null) {
                match = role.bookUid.equals(bookUid);
            } else {
                match = false;
                for (Tag tag : tags.get(role.id)) {
                    match |= tag.name.equalsIgnoreCase(tagName);
                }
            }
            if (match) {
                list.add(bookRoleInfo(user, role));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("nextUrl", "");
        data.add("roleList", list);
        return data;
    }

    /** RoleListInfo: each book with roles, with its roles. */
    private JsonObject bookList(State.User user) {
        Map<String, JsonArray> byBook = new LinkedHashMap<>();
        for (Discovery.Role role : discovery.roles) {
            if (server.store.book(role.bookUid) == null) {
                continue;
            }
            JsonArray roles = byBook.get(role.bookUid);
            if (roles == null) {
                roles = new JsonArray();
                byBook.put(role.bookUid, roles);
            }
            JsonObject multi = new JsonObject();
            multi.addProperty("id", role.id);
            multi.add("simpleInfo", roleInfo(user, role));
            roles.add(multi);
        }
        JsonArray info = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byBook.entrySet()) {
            Store.Book book = server.store.book(entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("id", book.bookUid);
            item.add("bookInfo", Json.bookInfo(server, book));
            item.addProperty("wonderfulContent", book.description.replaceAll("<[^>]+>", ""));
            item.addProperty("entranceImg", server.baseUrl() + "/cover/" + book.bookUid + ".png");
            item.add("roleList", entry.getValue());
            info.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("nextUrl", "");
        data.add("info", info);
        return data;
    }

    /**
     * OptRoleTagFormat: type 1 adds a tag (agreed by the user), 2 agrees, 3 withdraws; the answer
     * holds the role's tags only when a first tag (firstTag) is refused: the role has tags already.
     */
    private void tagAction(Call call, State.User user) throws IOException {
        JsonObject body = call.jsonBody().getAsJsonObject();
        Discovery.Role role = role(string(body, "roleId"));
        if (role == null) {
            call.fail(404, "no such role");
            return;
        }
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        String name = string(body, "name");
        String id = string(body, "id");
        Tag found = null;
        for (Tag tag : tags.get(role.id)) {
            if (String.valueOf(tag.id).equals(id) || tag.name.equalsIgnoreCase(name)) {
                found = tag;
            }
        }
        boolean first = body.has("firstTag") && body.get("firstTag").getAsBoolean();
        if (type == 1 && first && !tags.get(role.id).isEmpty()) {
            // the role has tags by now: the first tag is not added, the answer holds those tags
            JsonObject data = new JsonObject();
            data.add("tagList", tagList(user, role.id));
            call.ok(data);
            return;
        }
        if (type == 1 && found == null) {
            if (name == null || name.trim().isEmpty()) {
                call.fail(REFUSED, "empty tag");
                return;
            }
            found = new Tag();
            found.id = ++lastTagId;
            found.name = name.trim();
            tags.get(role.id).add(found);
        }
        if (found == null) {
            call.fail(404, "no such tag");
            return;
        }
        if (type == 3) {
            found.agreed.remove(user.id);
        } else {
            found.agreed.add(user.id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("opeResultId", found.id);
        call.ok(data);
    }

    /**
     * RolePlayAction: type 1 plays a role under the user's name (userSurname, userName; in place of
     * replaceSurname, replaceName), 2 stops playing, 3 changes the name; a play or a change spends one of the user's role
     * coupons (the app asks for coupons first); an empty or sensitive name is refused.
     */
    private void playAction(Call call, State.User user) throws IOException {
        JsonObject body = call.jsonBody().getAsJsonObject();
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        Map<String, JsonObject> map = plays(user);
        JsonObject old = null;
        if (type == 2 || type == 3) {
            old = map.get(string(body, "id"));
            if (old == null) {
                call.fail(404, "no such play");
                return;
            }
            if (type == 2) {
                map.remove(old.get("id").getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("opeResultId", old.get("id").getAsString());
                call.ok(data);
                return;
            }
        }
        Discovery.Role role = role(string(body, "roleId"));
        String surname = nonNull(string(body, "userSurname"));
        String name = nonNull(string(body, "userName"));
        if (role == null || (type != 1 && type != 3)) {
            call.fail(404, "no such role");
            return;
        }
        if (surname.trim().isEmpty() && name.trim().isEmpty()) {
            call.fail(REFUSED, "empty name");
            return;
        }
        for (String word : discovery.sensitiveWords) {
            if (Discovery.contains(surname + name, word)) {
                call.fail(REFUSED, "The name contains a word that can't be used");
                return;
            }
        }
        if (user.roleCoupons > 0) {
            user.roleCoupons--;
        }
        if (old != null) {
            map.remove(old.get("id").getAsString());
        }
        String id = play(map, role, surname, name, nonNull(string(body, "replaceSurname")),
                nonNull(string(body, "replaceName")));
        JsonObject data = new JsonObject();
        data.addProperty("opeResultId", id);
        data.addProperty("number", 1);
        call.ok(data);
    }

    /** The walkthrough's reader plays its role under the name chosen there (in place of the role's names). */
    synchronized void play(State.User user, String roleId, String surname, String name) {
        Discovery.Role role = role(roleId);
        play(plays(user), role, surname, name, role.surname, role.name);
    }

    /** Puts the play of the role in the user's plays (one per role); its id. */
    private String play(Map<String, JsonObject> map, Discovery.Role role, String surname, String name,
                        String replaceSurname, String replaceName) {
        JsonObject play = new JsonObject();
        String id = role.id;
        play.addProperty("id", id);
        play.addProperty("bookUid", role.bookUid);
        play.addProperty("bookRoleId", role.id);
        play.addProperty("type", 1);
        play.addProperty("surname", role.surname);
        play.addProperty("name", role.name);
        play.addProperty("userSurname", surname);
        play.addProperty("userName", name);
        play.addProperty("userReplaceSurname", replaceSurname);
        play.addProperty("userReplaceName", replaceName);
        play.addProperty("playStatus", 1);
        map.put(id, play);
        return id;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static String string(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
