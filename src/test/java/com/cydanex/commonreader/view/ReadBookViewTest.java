/*
 * Builds a chapter as an AES-encrypted zip whose password comes from a saved BookCatalog, then
 * checks two things: that ParserHelper turns the zip into paragraphs, and that ReadBookView lays
 * them out into pages, turns them and jumps by percentage. setUp saves the catalog and writes the
 * archive before each test. parse() reads the archive back. openView() opens a measured view whose
 * helper parses the same archive and keeps the result in lastChapter, so tests compare the view's
 * progress against that chapter's pages. Further tests cover inline bold styles, CSS parsing, the
 * pull-down bookmark animation and the cleanup after a wrong archive password.
 */
package com.cydanex.commonreader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.cydanex.commonreader.BookCatalogEntry;
import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.IGetChapterContentListener;
import com.cydanex.commonreader.ReaderSDK;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.view.pageanimation.PullDownAnimation;
import com.galtavia.reader.framework.book.formats.xhtml.CssSetParser;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.book.parser.ParserHelper;
import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.manager.BookCatalogDBManager;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.util.AESUtil;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chapter archive made here is parsed by ParserHelper, then opened, laid out and paged by
 * ReadBookView through BookPageView and NEBookPageFactory.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadBookViewTest {
    /**
     * The book and chapter ids tie together the saved catalog row, the table of contents and the
     * name of the archive's html file.
     */
    private static final String BOOK_ID = "book1";
    private static final String CHAPTER_ID = "c1";
    /**
     * Number of body paragraphs. The parse test expects one more text paragraph than this, the
     * extra one being the h1 heading.
     */
    private static final int PARAGRAPHS = 30;

    /**
     * A fresh temporary folder for each test holds the chapter folders, the zips and the
     * stylesheets, so archives rebuilt by one test never meet another test's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File archive;
    /**
     * Built from the saved catalog and passed to every parse; the wrong-password test checks its
     * isDownloaded flag after a failed parse.
     */
    private NavPoint navPoint;
    private CssSetParser css;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The SDK and the database are set up before anything is saved or parsed.
        ReaderSDK.init(app);
        DaoManager.INSTANCE.init(app);
        BookCatalog catalog = new BookCatalog(BOOK_ID, CHAPTER_ID);
        catalog.setTitle("Chapter one");
        catalog.setCipher("c0ffee-cipher-from-the-server");
        // The nonce and password are made before saving. Tests that read the row back later get
        // the same password that setUp zipped with.
        catalog.generateNonce();
        catalog.generatePassword();
        BookCatalogDBManager.INSTANCE.save(catalog);
        navPoint = catalog.toNavPoint();

        StringBuilder html = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>c1</title></head><body>\n"
                + "<h1>Chapter One</h1>\n");
        // Each paragraph repeats a long clause six times so it spans several lines. Paragraph 3
        // gets an inline span with a title, an image paragraph follows paragraph 10, and a
        // page-break paragraph follows paragraph 20.
        for (int i = 0; i < PARAGRAPHS; i++) {
            html.append("<p>Paragraph ").append(i);
            for (int j = 0; j < 6; j++) {
                html.append(" tells how the river kept running past the old mill while")
                        .append(" the miller counted sacks of flour, one by one, until the evening bell rang");
            }
            html
                    .append(i == 3 ? "<span class=\"mark\" title=\"a note\">!</span>" : "").append(".</p>\n");
            if (i == 10) {
                html.append("<p><img class=\"img-normal\" src=\"images/pic.png\" alt=\"The mill\"/></p>\n");
            }
            if (i == 20) {
                html.append("<p><span class=\"pagebreak\"></span></p>\n");
            }
        }
        html.append("</body></html>\n");
        // The stored password is decrypted and used as the zip password, the one parsing must open
        // the archive with.
        archive = makeArchive(AESUtil.decryptByNative(catalog.getPassword()), html.toString());
        // The parser is built over style.css in the temporary root, parsed once and then shared by
        // every parse in the test.
        css = new CssSetParser(app, new File(tmp.getRoot(), "style.css").getPath());
        css.parserCss();
    }

    /**
     * Writes the html and a small file into a new folder and zips both with AES: the html at the
     * archive root as c1.html, the image under images/pic.png. The zip name carries
     * System.nanoTime(), so a test that rebuilds the archive gets a new zip beside the old one.
     */
    private File makeArchive(String password, String html) throws Exception {
        File dir = tmp.newFolder();
        File htmlFile = new File(dir, CHAPTER_ID + ".html");
        Files.write(htmlFile.toPath(), html.getBytes(StandardCharsets.UTF_8));
        File png = new File(dir, "pic.png");
        // Only four bytes, enough to give the archive an entry at images/pic.png.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        File zip = new File(tmp.getRoot(), CHAPTER_ID + "_" + System.nanoTime() + ".zip");
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        ZipFile zipFile = new ZipFile(zip, password.toCharArray());
        zipFile.addFile(htmlFile, parameters);
        // The parameters are shared by both entries, so the in-zip name is set only after the html
        // has been added under its own name.
        parameters.setFileNameInZip("images/pic.png");
        zipFile.addFile(png, parameters);
        return zip;
    }

    private PrisTextChapter parse() {
        // Reads the archive field on each call, so a test that replaces archive parses the new
        // file.
        return ParserHelper.getChapter(app, archive.getPath(), BOOK_ID, navPoint, css);
    }

    /** Chapter content comes from the archive, images have a fixed size. */
    private IBookReadHelp helper() {
        // Each chapter request is answered at once with a fresh parse, and that chapter is also
        // kept in lastChapter.
        return new IBookReadHelpAdapter() {
            @Override
            public int obtainChapterData(String chapterTag, IGetChapterContentListener listener) {
                listener.onGetChapterContent(chapterTag, lastChapter = parse());
                return 1;
            }
        };
    }

    /**
     * The chapter last handed to a view, which the view pages into; the page tests read its page
     * infos to know where each page starts.
     */
    private PrisTextChapter lastChapter;

    /**
     * Gives the view a fixed 720 by 1280 size before openBook, so the chapter is paged for that
     * area, then opens the single chapter at paragraph 0, word 0.
     */
    private ReadBookView openView(float textSize) throws Exception {
        ReadBookView view = new ReadBookView(app);
        view.setTextSize(textSize);
        view.setLineSpace(10);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        List<BookCatalogEntry> toc = Collections.singletonList(new BookCatalogEntry("Chapter one", CHAPTER_ID));
        view.openBook(toc, new BookProgress(CHAPTER_ID, 0, 0), helper());
        // The chapter is laid out in the background; the view shows it once the main looper has
        // taken the result (type -1000 is a laid-out text chapter).
        for (int i = 0; i < 500 && view.getCurrentChapterType() != -1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The wait is bounded at 500 passes of about 10 ms, roughly five seconds; if the chapter
        // never arrived, this check fails.
        assertEquals(-1000, view.getCurrentChapterType());
        return view;
    }

    @Test
    public void chapterArchiveIsParsedAndLaidOutIntoPagesInOrder() throws Exception {
        PrisTextChapter chapter = parse();
        assertNotNull(chapter);
        List<String> texts = new ArrayList<String>();
        int images = 0, breaks = 0, headings = 0;
        // Paragraphs are sorted by type. The type-10 one must hold the archive path joined to the
        // image href, and its alt text. Every paragraph of neither type 10 nor type 40 has its
        // whole word range collected as text.
        for (PrisTextParagraph p : chapter.getParagraphList()) {
            if (p.getType() == 10) {
                images++;
                assertEquals(archive.getPath() + ":images/pic.png", p.getImageHref());
                assertEquals("The mill", p.getImageExplain());
            } else if (p.getType() == 40) {
                breaks++;
            } else {
                if (p.getType() == 31) {
                    headings++;
                }
                texts.add(p.getParagraphWord(0, p.getWordUnitCount() - 1));
            }
        }
        assertEquals(1, images);
        assertEquals(1, breaks);
        assertEquals(1, headings);
        // The heading's words come first, compared with spaces removed.
        assertEquals("ChapterOne", texts.get(0).replace(" ", ""));
        // The 30 p elements plus the heading give 31 text paragraphs; the image and break
        // paragraphs are not among them.
        assertEquals(PARAGRAPHS + 1, texts.size());
        // Index 0 is the heading, so index 4 is body paragraph i = 3, the one whose span carries
        // the title "a note".
        assertEquals("a note", chapter.getParagraph(4).getCommentContent(0));

        ReadBookView view = openView(40);
        // Every word of the chapter stands on exactly one page line, in order.
        List<PrisPageInfo> pages = lastChapter.getPageInfos();
        assertTrue(pages.size() > 3);
        // paragraph and word form a cursor through the chapter. Each line must start at word, and
        // its inclusive end moves word to mEnd + 1. When a line enters a new paragraph, every word
        // of the previous one must already be placed.
        int paragraph = 0, word = 0;
        for (PrisPageInfo page : pages) {
            for (PrisTextLine line : page.getPageLines()) {
                if (line.mParagraph != paragraph) {
                    assertEquals(lastChapter.getParagraph(paragraph).getWordUnitCount(), word);
                    assertTrue(line.mParagraph > paragraph);
                    // Only paragraphs without words stand on no line; a page break starts a new page.
                    for (int skipped = paragraph + 1; skipped < line.mParagraph; skipped++) {
                        assertEquals(0, lastChapter.getParagraph(skipped).getWordUnitCount());
                        if (lastChapter.getParagraph(skipped).getType() == 40) {
                            assertEquals(line, page.getTopLine());
                        }
                    }
                    paragraph = line.mParagraph;
                    word = 0;
                }
                if (lastChapter.getParagraph(paragraph).getWordUnitCount() > 0) {
                    assertEquals(word, line.mStart);
                    word = line.mEnd + 1;
                }
            }
        }
        // At the end the cursor must sit on the last paragraph with all its words placed, so no
        // text is dropped after the last line.
        assertEquals(lastChapter.getParagraphCount() - 1, paragraph);
        assertEquals(lastChapter.getParagraph(paragraph).getWordUnitCount(), word);

        // A bigger font gives more pages.
        int smallPages = pages.size();
        // The second view parses again through the helper, so lastChapter now holds the layout for
        // size 60.
        openView(60);
        assertTrue(lastChapter.getPageInfoCount() > smallPages);
    }

    @Test
    public void pageTurnsAndPercentageJumpLandOnTheirPages() throws Exception {
        ReadBookView view = openView(40);
        List<PrisPageInfo> pages = lastChapter.getPageInfos();
        // Each turn is checked through the view's progress, which must point at the top line of
        // the expected page.
        assertTopOfPage(view, pages.get(0));
        view.nextPage();
        assertTopOfPage(view, pages.get(1));
        view.nextPage();
        assertTopOfPage(view, pages.get(2));
        view.prevPage();
        assertTopOfPage(view, pages.get(1));
        // A tap on the right third of the page turns to the next page, one on the left third back.
        tap(view, 700);
        assertTopOfPage(view, pages.get(2));
        tap(view, 20);
        assertTopOfPage(view, pages.get(1));

        // The jump sets the progress to some page's top line; the loop finds that page by matching
        // paragraph and start word.
        view.jumpByPercent(0.5f);
        BookProgress progress = view.getBookProgress();
        PrisPageInfo middle = null;
        for (PrisPageInfo page : pages) {
            if (page.getTopLine().mParagraph == progress.getParagraph() && page.getTopLine().mStart == progress.getWord()) {
                middle = page;
            }
        }
        assertNotNull(middle);
        // Sums the words of all pages and of the pages before the found one. With 1000 words in
        // all, word 500 must lie at or after before and below before plus the page's own count.
        float words = 0, before = 0;
        for (PrisPageInfo page : pages) {
            if (page.mIndex < middle.mIndex) {
                before += page.getWordCount();
            }
            words += page.getWordCount();
        }
        // The middle word of the chapter stands on the page the jump lands on.
        assertTrue(before <= words / 2 && words / 2 < before + middle.getWordCount());
    }

    @Test
    public void textBeforeABoldTagKeepsThePlainStyle() throws Exception {
        // The row saved in setUp is read back for its password. The archive is replaced by one
        // with a single paragraph of three words, where only the middle word is inside a b
        // element.
        BookCatalog catalog = BookCatalogDBManager.INSTANCE.get(BOOK_ID, CHAPTER_ID);
        archive = makeArchive(AESUtil.decryptByNative(catalog.getPassword()),
                "<html><body><p>Plain <b>Bold</b> tail</p></body></html>");
        PrisTextParagraph paragraph = parse().getParagraph(0);
        StringBuilder bold = new StringBuilder();
        for (int i = 0; i < paragraph.getWordUnitCount(); i++) {
            // Joining the bold word units must give exactly Bold, so neither Plain before the tag
            // nor tail after it may carry the bold style.
            if (paragraph.getWordUnit(i).getCssStyle(false).isBold()) {
                bold.append(paragraph.getWordUnit(i).mWord);
            }
        }
        assertEquals("Bold", bold.toString());
    }

    @Test
    public void aBookmarkPulledDownIsStillAddedWhenTheNextTouchCutsItsCollapseShort() {
        // The icons and the size are set before any touch is fed in.
        PullDownAnimation pull = new PullDownAnimation(app);
        Bitmap mark = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        pull.setBookMarkIcon(mark, mark);
        pull.setPullDownArrow(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        pull.setPullUpArrow(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        pull.initSomeValue();
        pull.setSize(720, 1280);
        // Each completion action is recorded, so the final check also proves the action is
        // reported exactly once.
        final List<Integer> completed = new ArrayList<Integer>();
        pull.setPullDownListener(new PullDownAnimation.OnPullDownListener() {
            public void onPullDownDoing(float hasPullPercent) {
            }

            public void onPullDownComplete(int action) {
                completed.add(action);
            }

            public boolean[] onPullDownInit() {
                return new boolean[]{false, true};
            }
        });
        // Pulled down past the mark's height (the move is damped to a third) and let go: add a bookmark.
        pull.doTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 100, 0));
        // The move runs from y 100 to y 400, 300 pixels, which damped to a third is 100, past the
        // mark bitmap's 30-pixel height.
        pull.doTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 360, 400, 0));
        pull.doTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 360, 400, 0));
        // The page is touched again before the collapse has run.
        pull.doTouchEvent(MotionEvent.obtain(200, 200, MotionEvent.ACTION_DOWN, 360, 100, 0));
        // Action 1 must have been reported once, although the second touch came before the
        // collapse ran.
        assertEquals(Collections.singletonList(1), completed);
    }

    @Test
    public void displayNoneHoldsWhenAnotherDeclarationFollowsIt() {
        // The line-height declaration after display: none must not clear it.
        assertTrue(CssStyle.parseStyleString("display: none; line-height: 1.5em", (byte) 0).isSetDisplayNone());
    }

    @Test
    public void aStylesheetWithALongCommentIsStillParsed() throws Exception {
        // The comment holds 200 rule-like lines, over 9000 characters, before it closes; only the
        // p rule after it is a real rule.
        StringBuilder sheet = new StringBuilder("/* Rules kept for older readers:\n");
        for (int i = 0; i < 200; i++) {
            sheet.append(".old-").append(i).append(" { text-align: left; margin-top: 1em; }\n");
        }
        sheet.append("*/\np { text-align: center; }\n");
        File file = new File(tmp.getRoot(), "long.css");
        Files.write(file.toPath(), sheet.toString().getBytes(StandardCharsets.UTF_8));
        CssSetParser parser = new CssSetParser(app, file.getPath());
        parser.parserCss();
        // The rule after the comment is found, and no selector from inside the comment became a
        // rule.
        assertNotNull(parser.getCssMap().get("p"));
        assertNull(parser.getCssMap().get(".old-1"));
    }

    @Test
    public void prevPageTurnsBackWhenTapsOnBothSidesTurnForward() throws Exception {
        ReadBookView view = openView(40);
        // With taps on both sides turning forward, an explicit prevPage must still go back: two
        // turns forward and one back land on page 1.
        view.setLeftRightAllNextPageClickEnabled(true);
        List<PrisPageInfo> pages = lastChapter.getPageInfos();
        view.nextPage();
        view.nextPage();
        view.prevPage();
        assertTopOfPage(view, pages.get(1));
    }

    /**
     * A press and a release 50 ms apart at half of the view's 1280 height; x alone picks the side
     * of the page.
     */
    private static void tap(ReadBookView view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 640, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 640, 0));
    }

    /**
     * Compares the progress's chapter, paragraph and word with the page's top line, whose mStart
     * is its first word.
     */
    private static void assertTopOfPage(ReadBookView view, PrisPageInfo page) throws Exception {
        BookProgress progress = view.getBookProgress();
        assertEquals(CHAPTER_ID, progress.getChapterId());
        assertEquals(page.getTopLine().mParagraph, progress.getParagraph());
        assertEquals(page.getTopLine().mStart, progress.getWord());
    }

    @Test
    public void aWrongArchivePasswordFailsAndMarksTheChapterNotDownloaded() throws Exception {
        // The row is marked downloaded first, so the test can see the failed parse clear the flag.
        BookCatalog catalog = BookCatalogDBManager.INSTANCE.get(BOOK_ID, CHAPTER_ID);
        catalog.setIsDownloaded(true);
        BookCatalogDBManager.INSTANCE.save(catalog);
        // Zipped with a password other than the stored one, so opening the archive fails.
        archive = makeArchive("not-the-password", "<html><body><p>Secret</p></body></html>");
        navPoint.isDownloaded = true;

        // The failed parse returns null, deletes the archive, and clears the downloaded flag on
        // the navPoint and in the database row.
        assertNull(parse());
        assertFalse(archive.exists());
        assertFalse(navPoint.isDownloaded);
        assertFalse(BookCatalogDBManager.INSTANCE.get(BOOK_ID, CHAPTER_ID).getIsDownloaded());
    }

    /** Plain answers for the parts of IBookReadHelp that a text chapter does not use. */
    private abstract static class IBookReadHelpAdapter implements IBookReadHelp {
        /**
         * Every image gets a size of 200 by 100.
         */
        public float[] obtainImageWidthAndHeight(String imageUrl) {
            return new float[]{200, 100};
        }

        public Bitmap obtainImage(String imageUrl, float width, float height) {
            // No bitmap is supplied for any image.
            return null;
        }

        public Bitmap obtainOriginalImage(String imageUrl) {
            return null;
        }

        public void drawOtherStatusInfo(Canvas canvas, Paint paint, float top, int width, int height, float logoy,
                                        float logou, float base_line, float status_height, int pageType,
                                        String chapterTitle, String leftTime, boolean hideChapterTitle) {
        }

        public boolean needChapterParagraph() {
            return false;
        }

        public void onGetParagraph(PrisTextParagraph p) {
        }

        public boolean haveSpecialCatalogStructure() {
            return false;
        }

        public void drawSpecialPage(Canvas canvas, int left, int top, String chapterTag, int type) {
        }

        public String obtainRealChapterTitle(String srcChapterTag, Object... params) {
            return null;
        }

        public String obtainRealChapterId(String srcChapterTag, Object... params) {
            return null;
        }

        public int obtainRealChapterIndex(String srcChapterTag, Object... params) {
            return -1;
        }

        public boolean onTouchInSpecialPage(MotionEvent event, String chapterTag, int type) {
            return false;
        }

        public boolean drawSpecialLagecy() {
            return false;
        }

        public boolean forceSpecialVewFilled(int type, int width, int height) {
            return false;
        }

        public boolean needLastPageFilled() {
            return false;
        }

        public int needTitleAndBottomInfo(int type) {
            return 1;
        }
    }
}
