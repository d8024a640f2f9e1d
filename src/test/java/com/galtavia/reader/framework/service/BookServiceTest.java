/*
 * Runs BookService's chapter download against the local server that AppHost starts, and checks
 * which listener callback the service makes. download() first prepares the client and creates the
 * service. It then registers a listener that records chapter ids as failed or downloaded, starts
 * the download as the reader does, and hands the resulting intent to the service. It pumps the
 * main looper until a callback is recorded or 20 seconds pass. Each test then checks the lists
 * and, where needed, the saved catalog row.
 */
package com.galtavia.reader.framework.service;

import android.content.Context;
import android.content.Intent;

import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.galtavia.reader.AppHost;
import com.galtavia.reader.framework.database.manager.BookCatalogDBManager;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.ui.GaltaviaApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BookService's chapter download as the reader asks for it: where the server has no content for the
 * chapter the reader's listener is told that it failed; a chapter without its key yet is fetched
 * with the content key that comes with its cipher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class BookServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before all tests in the class.
        AppHost.startServer();
    }

    @Test
    public void chapterWithoutContentIsReportedFailed() throws Exception {
        BookCatalog catalog = new BookCatalog("b1001", "b1001c09");
        catalog.setContentKey("b1001/b1001c09.zip");
        catalog.setUpdateStatus(1);
        final List<String> failed = new ArrayList<>();
        final List<String> downloaded = new ArrayList<>();
        download(catalog, failed, downloaded);

        // Exactly one failure, for this chapter, and no success.
        assertEquals(1, failed.size());
        assertEquals("b1001c09", failed.get(0));
        assertTrue(downloaded.isEmpty());
    }

    @Test
    public void chapterWithAnOutdatedContentKeyIsFetchedWithTheKeyItsCipherBrings() throws Exception {
        BookCatalog catalog = new BookCatalog("b1001", "b1001c01");
        // The content key starts out different from the one the server sends with the cipher, so
        // the saved row shows which key was used.
        catalog.setContentKey("b1001/b1001c01-old.zip");
        final List<String> failed = new ArrayList<>();
        final List<String> downloaded = new ArrayList<>();
        download(catalog, failed, downloaded);

        assertTrue(failed.isEmpty());
        assertEquals(1, downloaded.size());
        // After the download, the row holds the key that came with the cipher.
        assertEquals("b1001/b1001c01.zip", BookCatalogDBManager.INSTANCE.get("b1001", "b1001c01").getContentKey());
    }

    /** Asks BookService for the chapter as the reader does and waits until the listener is told. */
    private static void download(BookCatalog catalog, final List<String> failed, final List<String> downloaded)
            throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The client is set up before the service is created.
        BookRelativeInfoServiceTest.runClientInit(context);

        // The service is only created here; its command is delivered below through this
        // controller.
        ServiceController<BookService> controller = Robolectric.buildService(BookService.class).create();
        controller.get().setListener(new BookService.OnBookDataListener() {
            @Override
            public void onCatalogSuccess(String bookId, List<BookCatalog> catalogList) {
            }

            @Override
            public void onCatalogFailure(String bookId, int errorCode) {
            }

            @Override
            public void onChapterSuccess(BookCatalog catalog, File file) {
                downloaded.add(catalog.getChapterId());
            }

            @Override
            public void onChapterFailure(BookCatalog catalog, int errorCode) {
                failed.add(catalog.getChapterId());
            }

            @Override
            public void onChapterParserFinish(String bookId, String chapterId, PrisTextChapter chapter) {
            }
        });

        // Robolectric records the started intent instead of running the service. The loop takes
        // started-service intents in order until it finds the chapter download action, passing
        // over any others.
        BookService.startDownloadChapter(context, catalog);
        Intent download;
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"action.download.chapter.zip".equals(download.getAction()));
        controller.withIntent(download).startCommand(0, 1);
        // A bounded wait of 20 seconds, pumping the main looper 50 ms at a time, until either list
        // has an entry; on timeout both lists stay empty and the tests' assertions fail.
        long end = System.currentTimeMillis() + 20000;
        while (failed.isEmpty() && downloaded.isEmpty() && System.currentTimeMillis() < end) {
            BookRelativeInfoServiceTest.waitMainLooper(50);
        }
    }
}
