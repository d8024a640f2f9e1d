/*
 * Callbacks from BookPageView to the app. In the view, onPageSwitch follows every page, chapter or
 * scroll change that it reports, reachToFirstPageTop or reachToLastPageEnd follows a turn that
 * found no page, and onTouchUp follows each up that is not part of a long-press selection.
 */
package com.cydanex.commonreader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 阅读界面的动作回调: 点击、翻页、滚动模式、双指操作和图片保存
 */
public interface IActionListener {
    /**
     * Returning true consumes a tap before images, comments or paging are checked.
     */
    boolean checkClickStatusInfo(float x, float y);

    boolean doTouchOnScrollMode(float x, float y, float rawx, float rawy, boolean isClick);

    void onLeaveDoubleTouchMode();

    boolean disableGenericMotionEvent();

    void showLoadingView(boolean show);

    void saveBookImage(Bitmap bitmap);

    void reachToFirstPageTop();

    void reachToLastPageEnd();

    void onPageSwitch(String dstChapterId);

    int clickPageForScroll(float x, float y, float win_w, float win_h);

    boolean needViewHeightUnspecified(View view);

    boolean onHandleLinkText(String ref);

    void onTouchUp();

    boolean isMenuShown();

    void showTocViewOnScrollMode(float ratio_x, float ratio_y, int catalogIndex);

    void onDoubleFingerMove(float x1, float y1, float x2, float y2, float win_w, float win_h, int command);

    void cancelOtherInDoubleFingerMode();

    void onMenuSwitch();

    boolean disableBookEditMode();

    void notifyCurrentPageReadDurationTimeAndWordCount(long readDurationTime, int pageWordCount, int pageType);

    byte[] onSpecialViewOverSize(int width, int height, int viewType, View view, int position);
}
