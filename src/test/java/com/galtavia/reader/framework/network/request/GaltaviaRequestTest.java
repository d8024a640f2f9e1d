/*
 * Runs the app's request builders against a ContentServer started for each test, whose base URL is
 * written to HttpClientFactory.SERVER_PROPERTY before NetServiceManager is initialised. Each
 * request's callback is a Result, and await idles the main looper until the Result reports success
 * or failure. Each test first calls signInAnonymously, which fetches the key, installs it for
 * AESUtil and NetServiceManager, and logs in before any book request. The tests check a book
 * detail mapped into its model, and the errors from a non-zero reply code and from a stopped
 * server. They also check a chapter archive downloaded whole and then resumed from a partial temp
 * file.
 */
package com.galtavia.reader.framework.network.request;

import android.content.Context;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ICallBack;
import com.cydanex.network.model.ResponseError;
import com.cydanex.network.tool.DownloadHelper;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.converter.ChapterDownloadConverter;
import com.galtavia.reader.framework.network.request.custom.ChapterUpdateAndDownloadRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.model.transformation.ClientConfig;
import com.galtavia.reader.model.transformation.book.BookCatalogArrayFormat;
import com.galtavia.reader.model.transformation.book.BookDetailFormat;
import com.galtavia.reader.model.transformation.user.LoginPostInfo;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import contentserver.ContentServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's request classes against the content server stand-in, reached through the
 * galtavia.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class GaltaviaRequestTest {

    /**
     * Replaced in every setUp and stopped in tearDown; one test also stops it itself.
     */
    private ContentServer mServer;
    private Context mContext;

    @Before
    public void setUp() throws IOException {
        mServer = ContentServer.start(0);
        // The property is set before NetServiceManager.init runs, so every test reaches its own
        // server.
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        mContext = RuntimeEnvironment.getApplication();
        NetServiceManager.INSTANCE.init(mContext);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void bookInfoIsDecryptedIntoTheModel() {
        signInAnonymously();

        Result<BookDetailFormat> detail = new Result<>();
        new GaltaviaGetRequest<BookDetailFormat>().getBookInfo("b1002", false)
                .converter(new SimpleConverter<>(BookDetailFormat.class))
                .callBack(detail);
        // No error, and the title arrives through the model, so the reply's data was turned into
        // BookDetailFormat.
        await(detail);

        assertNull(detail.error);
        assertEquals("Salt and Iron", detail.value.getInfo().getTitle());
    }

    @Test
    public void failedRepliesAndDeadServerReachOnFailure() {
        signInAnonymously();

        // A non-zero code becomes a ConvertException with the server's code and message.
        Result<BookDetailFormat> unknownBook = new Result<>();
        new GaltaviaGetRequest<BookDetailFormat>().getBookInfo("no-such-book", false)
                .converter(new SimpleConverter<>(BookDetailFormat.class))
                .callBack(unknownBook);
        await(unknownBook);
        assertNull(unknownBook.value);
        // An unknown book gives code 404 and the message "book not found" as error.code and
        // error.data, with no value.
        assertEquals(404, unknownBook.error.code);
        assertEquals("book not found", unknownBook.error.data);

        // No server: the network error code.
        mServer.stop();
        Result<String> dead = new Result<>();
        new GaltaviaGetRequest<String>().getSecretKey().converter(new KeyConverter()).callBack(dead);
        await(dead);
        assertEquals(ResponseError.CODE_NETWORK, dead.error.code);
        assertTrue(dead.error.throwable instanceof IOException);
    }

    @Test
    public void chapterArchiveOpensWithThePasswordDerivedFromItsCipher() throws Exception {
        signInAnonymously();
        Result<ClientConfig> init = new Result<>();
        new GaltaviaGetRequest<ClientConfig>().doClientInit(false)
                .converter(new BaseConverter<ResponseEntity, ClientConfig>() {
                    @Override
                    public ClientConfig convert(ResponseEntity entity) {
                        // The client config is the "clientConfig" member of the reply's data.
                        return gson.fromJson(entity.getData().getAsJsonObject().get("clientConfig"), ClientConfig.class);
                    }
                }).callBack(init);
        await(init);
        // The content URL prefix from client init is saved, and the chapter URL built below starts
        // from it.
        BaseSettings.setNosBaseUrl(mContext, init.value.getContentUrlPrefix());

        Result<BookCatalogArrayFormat> catalog = new Result<>();
        new GaltaviaGetRequest<BookCatalogArrayFormat>().getBookCatalogArray("b1002")
                .converter(new SimpleConverter<>(BookCatalogArrayFormat.class))
                .callBack(catalog);
        await(catalog);
        // The catalogue array is parsed into BookCatalog rows for b1002, and the first row is the
        // chapter used below.
        List<BookCatalog> chapters = BookCatalog.parseBookCatalogList("b1002", catalog.value.getCatalog());
        BookCatalog first = chapters.get(0);

        // Cipher, then the archive, stored where the reader looks for it.
        Result<File> download = new Result<>();
        new ChapterUpdateAndDownloadRequest().download(mContext, first).callBack(download);
        await(download);
        assertNull(download.error);
        byte[] archive = Files.readAllBytes(download.value.toPath());
        // The archive's first entry opens only with the chapter's password after decryptByNative,
        // and it holds the chapter text.
        assertTrue(readFirstEntry(download.value, AESUtil.decryptByNative(first.getPassword()))
                .contains("The map was drawn on sailcloth"));

        // A download broken off is continued from its temp file with a Range request.
        String url = BaseSettings.getNosBaseUrl(mContext) + first.getContentKey();
        // The temp file the download cache keeps for this URL receives the first 100 bytes of the
        // full archive.
        File tmp = NetServiceManager.INSTANCE.getDownloadCache().getTmpFile(url);
        FileOutputStream out = new FileOutputStream(tmp);
        out.write(archive, 0, 100);
        out.close();
        // The full length is recorded next to the temp file, so a resumed download knows how many
        // bytes are still missing. For example, an archive of N bytes continues at byte 100 and
        // fetches N−100 bytes.
        DownloadHelper.saveContentLength(tmp, archive.length);
        String path = StorageUtil.getBookChapterStoragePath(mContext, "b1002", first.getChapterId());
        // The stored chapter file is deleted, so the file checked below is the one the resumed
        // request wrote.
        new File(path).delete();
        Result<File> resumed = new Result<>();
        new ChapterDownloadRequest<File>().cache(NetServiceManager.INSTANCE.getDownloadCache())
                .download(url)
                .converter(new ChapterDownloadConverter(path))
                .callBack(resumed);
        await(resumed);
        assertNull(resumed.error);
        // The resumed file equals the whole archive byte for byte, so the kept prefix and the
        // fetched rest joined correctly.
        assertArrayEquals(archive, Files.readAllBytes(((File) resumed.value).toPath()));
    }

    /** Fetches the session key and signs in as the anonymous user of this device. */
    private void signInAnonymously() {
        Result<String> key = new Result<>();
        new GaltaviaGetRequest<String>().getSecretKey().converter(new KeyConverter()).callBack(key);
        await(key);
        // The key is installed as UTF-8 bytes for AESUtil and as a string for NetServiceManager
        // before the login.
        AESUtil.setAESKey(key.value.getBytes(Charset.forName("UTF-8")));
        NetServiceManager.INSTANCE.setEncryptKey(key.value);

        LoginPostInfo info = new LoginPostInfo();
        info.username = "test-device";
        info.password = "";
        // The anonymous sign-in uses type 0, a fixed device name and an empty password.
        info.type = 0;
        Result<String> login = new Result<>();
        new GaltaviaPostRequest<String>().doLogin(info)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity entity) {
                        // Only the id in the reply's data.info is kept; a non-null id is enough to
                        // show the login answered.
                        return getAsString(entity.getData().getAsJsonObject().get("info"), "id");
                    }
                }).callBack(login);
        await(login);
        assertNotNull(login.value);
    }

    private static String readFirstEntry(File file, String password) throws IOException {
        // Opens the zip with the given password and reads the whole first entry in 4 KB chunks as
        // UTF-8 text.
        ZipFile zipFile = new ZipFile(file, password.toCharArray());
        FileHeader header = zipFile.getFileHeaders().get(0);
        InputStream in = zipFile.getInputStream(header);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        return new String(bytes.toByteArray(), "UTF-8");
    }

    /** Runs the main looper until the request has answered (callbacks arrive on the main thread). */
    private static void await(Result<?> result) {
        // Waits up to 10 s of wall time. An interrupt during the sleep restores the thread's flag,
        // and the loop keeps polling.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // done is checked again, so a timeout fails the test with "no answer".
        assertTrue("no answer", result.done);
    }

    /**
     * Used by every key fetch here: the session key is the "key" member of the reply's data.
     */
    private static class KeyConverter extends BaseConverter<ResponseEntity, String> {
        @Override
        public String convert(ResponseEntity entity) {
            return getAsString(entity.getData(), "key");
        }
    }

    private static class Result<S> implements ICallBack<S, ResponseError> {
        /**
         * volatile, so a write made on another thread is seen by await's loop.
         */
        volatile boolean done;
        S value;
        ResponseError error;

        @Override
        public void onSuccess(S response) {
            value = response;
            // done is written after value, so a reader that sees done also sees the value.
            done = true;
        }

        @Override
        public void onFailure(ResponseError responseError) {
            error = responseError;
            // done is written after error for the same reason, so a reader that sees done also
            // sees the error.
            done = true;
        }
    }
}
