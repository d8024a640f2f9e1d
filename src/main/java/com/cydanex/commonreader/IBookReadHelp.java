/*
 * App-side source of book content and drawing for the reading engine. Chapter text arrives
 * asynchronously through an IGetChapterContentListener, images are fetched by URL, and the app can
 * draw status bar extras and special pages. BookPageView hands it to the factory in openBook,
 * before the Book is built.
 */
package com.cydanex.commonreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextParagraph;

/**
 * 书籍阅读辅助: 章节内容、图片、状态栏和特殊页面由应用提供
 */
public interface IBookReadHelp {
    /**
     * 获取章节内容, 结果通过listener返回
     */
    int obtainChapterData(String chapterTag, IGetChapterContentListener listener);

    float[] obtainImageWidthAndHeight(String imageUrl);

    Bitmap obtainImage(String imageUrl, float width, float height);

    Bitmap obtainOriginalImage(String imageUrl);

    void drawOtherStatusInfo(Canvas canvas, Paint paint, float top, int width, int height,
                             float logoy, float logou, float base_line, float status_height,
                             int pageType, String chapterTitle, String leftTime, boolean hideChapterTitle);

    boolean needChapterParagraph();

    void onGetParagraph(PrisTextParagraph p);

    boolean haveSpecialCatalogStructure();

    void drawSpecialPage(Canvas canvas, int left, int top, String chapterTag, int type);

    /**
     * The three obtainReal methods map a source chapter tag plus extra parameters to a title, an
     * id and an index.
     */
    String obtainRealChapterTitle(String srcChapterTag, Object... params);

    String obtainRealChapterId(String srcChapterTag, Object... params);

    int obtainRealChapterIndex(String srcChapterTag, Object... params);

    boolean onTouchInSpecialPage(MotionEvent event, String chapterTag, int type);

    boolean drawSpecialLagecy();

    boolean forceSpecialVewFilled(int type, int width, int height);

    boolean needLastPageFilled();

    int needTitleAndBottomInfo(int type);
}
