/*
 * Declares the contract of a reader page factory: drawing pages onto a Canvas, paging and jumping
 * by chapter, percentage or bookmark, page-count queries, layout and style setters, text
 * selection, notes, marks and bookmarks, and open, close and destroy calls. It only declares
 * methods and holds no state. Collaborators such as the Book, the reading, note, typeface and
 * page-count helpers and a PageCountManager are handed in through setters.
 */
package com.cydanex.commonreader.book.builder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.IGetPageCountCallback;
import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.IPageCountHelp;
import com.cydanex.commonreader.ITypefaceHelp;
import com.cydanex.commonreader.ImageInfo;
import com.cydanex.commonreader.book.model.Book;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.PageCountEntity;
import com.cydanex.commonreader.book.model.PositionInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.TurnPageProbe;
import com.cydanex.commonreader.book.util.PageCountManager;
import com.cydanex.commonreader.view.Recycle;

import java.util.List;

public interface IBookPageFactory {
    void onDraw(Canvas canvas);

    void reLayout();

    /**
     * nextPage and prePage return an int, whereas getNextPage and getPrePage take a Canvas and
     * return a boolean, so the two pairs give callers different kinds of result.
     */
    int nextPage();

    int prePage();

    int getEditTagMode();

    String getSelectImageExplain();

    void setLeftCursorVisible(boolean visible);

    void setRightCursorVisible(boolean visible);

    boolean getNextPage(Canvas canvas);

    boolean getPrePage(Canvas canvas);

    /**
     * Position queries return different types: getCurrentPagePercentInChapter a PointF,
     * getCurrentPagePercent and getPercentage a float, and getCurPagePosition a PositionInfo.
     */
    PointF getCurrentPagePercentInChapter();

    float getCurrentPagePercent();

    PositionInfo getCurPagePosition();

    float getPercentage();

    /**
     * Returns void and takes an IGetPageCountCallback, so the count arrives through the callback
     * rather than as a return value; getPageCountListCache returns a List of PageCountEntity.
     */
    void getPageCount(String id, IGetPageCountCallback callback);

    List<PageCountEntity> getPageCountListCache();

    BookCatalog getChapterInfoByPerentage(float percentage);

    void setShowStatusInfo(boolean show);

    void setStatusTextSize(float size);

    void setStatusTextColor(int color);

    void setTextSize(float size);

    void setSearchColor(int color);

    void setLinkColor(int color);

    boolean isLastPage();

    boolean isFirstChapter();

    boolean isLastChapter();

    boolean isFirstPage();

    String getCurrentTocChapterId();

    /**
     * Hit tests such as isSpecialPage, isClickReDownloadBtn, checkMarkPoint and checkInMarkArea
     * take a float x, y point; some answer with a boolean, others with an int.
     */
    boolean isSpecialPage(float x, float y);

    void updateCurrentSpecialPage(boolean update);

    int getCurrentSpecialPageType();

    void setCurrentSpecialPageType(String chapterId, int type);

    void setBook(Book book);

    void setIBookHelp(IBookReadHelp help);

    void setNoteAndMarkHelp(INoteAndMarkHelp help);

    List<ImageInfo> getCurrentChapterImageInfos();

    int getChapterType();

    int getCurrentChapterType();

    void setTypefaceHelp(ITypefaceHelp help);

    void setTextColor(int color);

    /**
     * The four padding setters and setChapterFirstPageToppadding return boolean, unlike every
     * other setter in this interface, which returns void.
     */
    boolean setLeftPadding(float padding);

    boolean setRightPadding(float padding);

    boolean setTopPadding(float padding);

    boolean setBottomPadding(float padding);

    void setTextIndentEnabled(boolean enabled);

    void setLineSpace(float space);

    void setLineSpaceFactor(int factor);

    void setPageBgColor(int color);

    void setTitlePageBg(int background);

    void setTitleColor(int color);

    void setTitlePageLineGap(float gap);

    void setTitlePagePadding(float left, float top, float right, float bottom);

    boolean setChapterFirstPageToppadding(float padding);

    void setTitleAndDottedLineGap(float gap);

    void setSize(int width, int height);

    boolean onChapterDownloaded(String chapterId, boolean success, int code);

    BookProgress getBookProgress();

    int getCurrentPageWordCount();

    /**
     * Special content calls key on a chapter or paragraph index plus a type; hasSpecialChapter
     * takes an int type, while the paragraph, generation and addSpecailPages calls take a byte.
     */
    boolean hasSpecialChapter(int index, int type);

    int hasSpecialParagraph(int paragraph, byte type);

    int removeSpecialParagraph(int paragraph, byte type);

    int addSpecialParagraph(int paragraph, byte type);

    int generateSpecialViewChapter(int index, int count, byte type);

    /**
     * This overload adds an int position to the parameters of the one above.
     */
    int generateSpecialViewChapter(int index, int count, int position, byte type);

    void addSpecailPages(PrisPageInfo pageInfo, byte type);

    void measurePageContentSize(PrisPageInfo pageInfo, float height);

    void setIsNight(boolean isNight);

    void setNeedMagnify(boolean needMagnify);

    void clearSelectBitmap();

    Bitmap getCurBitmap();

    boolean isClickReDownloadBtn(float x, float y);

    void setPageNoteIcon(Drawable icon);

    void setNormalImageFrameWidth(float width);

    void setNormalImageWidthColor(int color);

    void setImageNeedShadow(boolean needShadow);

    void setImageShadowColor(int color);

    void setRightTextSelectCursor(Drawable cursor);

    void setLeftTextSelectCursor(Drawable cursor);

    void setHighlightColor(int color);

    void setSelectedColor(int color);

    int checkMarkPoint(float x, float y);

    int checkMarkForOldTag(float x, float y);

    /**
     * moveMarkPoint is the only point-taking method here that also receives a TurnPageProbe.
     */
    void moveMarkPoint(float x, float y, TurnPageProbe probe);

    void addBookNote(String note);

    void setSpecialBookNote(BookNote note);

    void setSpecialHighlightColor(int color);

    boolean checkInMarkArea(float x, float y);

    int getFlipDirection();

    void setFlipDirection(int direction);

    /**
     * checkBookMark, addBookMark and deleteBookMarks report a boolean, while reloadBookMarks
     * returns nothing.
     */
    boolean checkBookMark();

    boolean addBookMark();

    boolean deleteBookMarks();

    void reloadBookMarks();

    void setDrawBookMark(boolean draw);

    void setBookMarkIcon(Drawable icon);

    boolean updateCurrentTagInfo(boolean update);

    float getTopPadding();

    float getBottomPadding();

    void loadPrevPageAndNextPgaeImage();

    ImageInfo getSelectBitmapPath();

    void closeBook();

    Rect getSelectBitmapRect();

    void setMarkIcon(Drawable icon);

    void setMarkColor(int color);

    void endMarkPoint(float x, float y);

    void reloadCurrentChapter();

    void clearMark();

    void clearComment();

    void setLiDotBitmap(Bitmap bitmap);

    void setCodeOffset(float left, float top, float right);

    void setCommentIcon(Bitmap icon);

    boolean isSelectBitmapClip();

    int clickPagePositionOnScrollMode(float x, float y);

    String getLinkAddress();

    Rect getCommentRect();

    String getCommentContent();

    void setTagUnderlineHeight(float height);

    Rect getMarkIconRect();

    Rect getMarkBlockRect();

    int checkClickCommentOrPicture(float x, float y);

    /**
     * goToPercentage and goToChapter take a refresh flag; goToBookMark addresses a place by
     * chapter id plus paragraph, element and character indexes and two boolean flags.
     */
    void goToPercentage(float percentage, boolean refresh);

    void goToChapter(String chapterId, boolean refresh);

    void goToPreTextChapter();

    void goToNextTextChapter();

    /**
     * openBook returns an int, while closeBook and destroy return void.
     */
    int openBook();

    void setPageUnavailableHeight(int height);

    void refresh();

    BookNote getCurSelectedNote();

    void refreshCurrentChapterData(boolean refresh);

    Bitmap getSelectBitmap();

    void destroy();

    void reloadChapter(String chapterId);

    void setAddTagMode(int mode);

    int getAddTagMode();

    BookNote createNewCurPageNote();

    void goToBookMark(String chapterId, int paragraph, int element, int character, boolean first, boolean second);

    void goToChapterByChapterIdAndPercentInChapter(String chapterId, float percent);

    void setPageCountManager(PageCountManager manager);

    void setPageCountHelp(IPageCountHelp help);

    Recycle getPageRecycle();
}
