/*
 * Part of the stand-in for the app's content server (which can't be had): the book covers of the
 * data set, /cover/<bookUid>.png.
 */
package contentserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class CoverHandler extends BaseHandler {

    CoverHandler(ContentServer server) {
        super(server);
    }

    @Override
    String area() {
        return "/cover/";
    }

    @Override
    void handle(Call call) throws IOException {
        String name = call.path().substring(area().length());
        File cover = name.endsWith(".png") ? server.store.cover(name.substring(0, name.length() - 4)) : null;
        if (cover == null || !cover.isFile()) {
            call.notFound();
            return;
        }
        call.send(200, "image/png", Files.readAllBytes(cover.toPath()));
    }
}
