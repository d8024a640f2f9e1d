/*
 * Declares rendering operations: drawing a special page or special view onto a Canvas, rendering
 * the current page, removing a page range, relayout and scrolling.
 */
package com.cydanex.commonreader.book.builder;

import android.graphics.Canvas;

import com.cydanex.commonreader.book.model.PrisPageInfo;

public interface IRenderPage {
    int drawSpecialPage(Canvas canvas, PrisPageInfo pageInfo);

    void renderCurrentPage();

    void removePages(int start, int end);

    void requestLayoutPage();

    void scrollBy(int x, int y);

    void drawSpecialView(Canvas canvas);
}
