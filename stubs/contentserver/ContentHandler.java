/*
 * Part of the stand-in for the app's content server (which can't be had): the chapter archives at
 * contentUrlPrefix + contentKey. Each is a zip holding <articleUid>.html, encrypted (zip4j, AES) with
 * the password the app derives from the chapter's cipher and id; a Range header resumes. A test may
 * make a chapter's archive fail (ContentServer.failChapter): 503 until released.
 */
package contentserver;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ContentHandler extends BaseHandler {

    static final String PREFIX = "/content/";
    // 服务端用于生成章节cipher的密钥
    private static final String CIPHER_SECRET = "content-server-stand-in";

    // An archive is made once, so a resumed download gets the same bytes.
    private final Map<String, byte[]> archives = new HashMap<>();

    ContentHandler(ContentServer server) {
        super(server);
    }

    static String contentKey(Store.Book book, Store.Chapter chapter) {
        return book.bookUid + "/" + chapter.articleUid + ".zip";
    }

    static String cipher(Store.Book book, Store.Chapter chapter) {
        return Crypto.md5Hex(CIPHER_SECRET + "/" + book.bookUid + "/" + chapter.articleUid).substring(0, 16);
    }

    @Override
    String area() {
        return PREFIX;
    }

    @Override
    void handle(Call call) throws IOException {
        String key = call.path().substring(PREFIX.length());
        int slash = key.indexOf('/');
        Store.Book book = slash < 0 ? null : server.store.book(key.substring(0, slash));
        Store.Chapter chapter = book == null || !key.endsWith(".zip") ? null
                : book.chapter(key.substring(slash + 1, key.length() - ".zip".length()));
        if (chapter == null) {
            call.notFound();
            return;
        }
        if (server.isFailing(book.bookUid, chapter.articleUid)) {
            call.send(503, "text/plain", new byte[0]);
            return;
        }
        byte[] archive = archive(book, chapter);
        long start = 0;
        String range = call.header("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
        }
        if (start >= archive.length && start > 0) {
            call.exchange.getResponseHeaders().set("Content-Range", "bytes */" + archive.length);
            call.send(416, "text/plain", new byte[0]);
            return;
        }
        int length = (int) (archive.length - start);
        call.exchange.getResponseHeaders().set("Content-Type", "application/zip");
        call.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (start > 0) {
            call.exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (archive.length - 1) + "/" + archive.length);
        }
        call.exchange.sendResponseHeaders(start > 0 ? 206 : 200, length);
        OutputStream out = call.exchange.getResponseBody();
        out.write(archive, (int) start, length);
        out.close();
    }

    private synchronized byte[] archive(Store.Book book, Store.Chapter chapter) throws IOException {
        String key = contentKey(book, chapter);
        byte[] archive = archives.get(key);
        if (archive == null) {
            String password = Crypto.archivePassword(cipher(book, chapter), chapter.articleUid);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipParameters parameters = new ZipParameters();
            parameters.setFileNameInZip(chapter.articleUid + ".html");
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
            ZipOutputStream zip = new ZipOutputStream(bytes, password.toCharArray());
            zip.putNextEntry(parameters);
            zip.write(chapter.xhtml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            archive = bytes.toByteArray();
            archives.put(key, archive);
        }
        return archive;
    }
}
