/*
 * Part of the stand-in for the app's content server (which can't be had): /guide/traversingGuide.json,
 * the role walkthrough: the first role of discovery.json in its book (as the book's roles answer
 * carries it, with the user's play of it), at the book's first chapter, with the walkthrough's
 * text, a voiceover for each part and the role's lines (/guide/voice/*.wav, silence);
 * /guide/articipateTraversing.json takes the name the reader chose for the walkthrough: the user
 * then plays the role in its book under that name.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class GuideHandler extends BaseHandler {

    private final Discovery discovery;

    GuideHandler(ContentServer server) throws IOException {
        super(server);
        discovery = Discovery.read(server.store.dir);
    }

    @Override
    String area() {
        return "/guide/";
    }

    @Override
    void handle(Call call) throws IOException {
        if ("/guide/articipateTraversing.json".equals(call.path())) {
            JsonObject body = call.jsonBody().getAsJsonObject();
            String surname = body.has("surname") ? body.get("surname").getAsString() : "";
            String name = body.has("name") ? body.get("name").getAsString() : "";
            if (surname.trim().isEmpty() && name.trim().isEmpty()) {
                call.fail(RoleHandler.REFUSED, "empty name");
                return;
            }
            State.User user = call.user();
            if (user == null) {
                return;
            }
            if (!discovery.roles.isEmpty()) {
                server.roles.play(user, discovery.roles.get(0).id, surname, name);
            }
            call.ok(new JsonObject());
            return;
        }
        if (call.path().startsWith("/guide/voice/")) {
            call.send(200, "audio/wav", silence(500));
            return;
        }
        if (!"/guide/traversingGuide.json".equals(call.path())) {
            call.notFound();
            return;
        }
        State.User user = call.user();
        if (user == null) {
            return;
        }
        Discovery.Role role = discovery.roles.isEmpty() ? null : discovery.roles.get(0);
        Store.Book book = role == null ? null : server.store.book(role.bookUid);
        if (book == null || book.chapters.isEmpty()) {
            call.fail(404, "no walkthrough");
            return;
        }
        String image = server.baseUrl() + "/cover/" + book.bookUid + ".png";
        JsonArray roles = new JsonArray();
        roles.add(server.roles.roleInfo(user, role.id));
        String voice = server.baseUrl() + "/guide/voice/";
        JsonArray details = new JsonArray();
        String content = discovery.walkthrough.content;
        for (int i = 0; i < content.split("&&").length; i++) {
            JsonObject detail = new JsonObject();
            detail.addProperty("type", 1);
            detail.addProperty("bookRoleId", role.id);
            detail.addProperty("audio", voice + "part" + i + ".wav");
            details.add(detail);
        }
        for (int i = 0; i < discovery.walkthrough.dialogue.size(); i++) {
            JsonObject detail = new JsonObject();
            detail.addProperty("type", 2);
            detail.addProperty("bookRoleId", role.id);
            detail.addProperty("content", discovery.walkthrough.dialogue.get(i));
            detail.addProperty("audio", voice + "line" + i + ".wav");
            details.add(detail);
        }

        JsonObject data = new JsonObject();
        data.addProperty("id", "guide-" + role.id);
        data.addProperty("bookUid", book.bookUid);
        data.addProperty("articleUid", book.chapters.get(0).articleUid);
        data.addProperty("articlePercent", "0");
        data.addProperty("bookRoleId", role.id);
        data.addProperty("popupImg", image);
        data.addProperty("content", content);
        data.add("roleList", roles);
        data.add("guideDetailList", details);
        data.addProperty("userReceiveStatus", 0);
        call.ok(data);
    }

    /** A WAV file of ms milliseconds of silence (8 kHz, 8-bit mono). */
    private static byte[] silence(int ms) {
        int samples = 8 * ms;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }
}
