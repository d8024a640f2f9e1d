/*
 * Implements IActionListener with no behaviour: every void callback does nothing and every query
 * returns a neutral default, so a reader can use it where it needs a listener but reacts to no
 * touch, page or menu events.
 */
package com.galtavia.reader.ui.assist.read;

import android.graphics.Bitmap;
import android.view.View;

import com.cydanex.commonreader.IActionListener;

public class BookActionAdapter implements IActionListener {
    @Override
    public boolean checkClickStatusInfo(float x, float y) {
        return false;
    }

    @Override
    public boolean doTouchOnScrollMode(float x, float y, float rawx, float rawy, boolean isClick) {
        return false;
    }

    @Override
    public void onLeaveDoubleTouchMode() {

    }

    /**
     * The only query answered with true, so generic motion events stay disabled while every other
     * feature check reports false.
     */
    @Override
    public boolean disableGenericMotionEvent() {
        return true;
    }

    @Override
    public void showLoadingView(boolean show) {

    }

    @Override
    public void saveBookImage(Bitmap bitmap) {

    }

    @Override
    public void reachToFirstPageTop() {

    }

    @Override
    public void reachToLastPageEnd() {

    }

    @Override
    public void onPageSwitch(String dstChapterId) {

    }

    /**
     * Returns 0 for every tap position, so scroll-mode clicks never produce a page command from
     * this adapter.
     */
    @Override
    public int clickPageForScroll(float x, float y, float win_w, float win_h) {
        return 0;
    }

    @Override
    public boolean needViewHeightUnspecified(View view) {
        return false;
    }

    @Override
    public boolean onHandleLinkText(String ref) {
        return false;
    }

    @Override
    public void onTouchUp() {

    }

    @Override
    public boolean isMenuShown() {
        return false;
    }

    @Override
    public void showTocViewOnScrollMode(float ratio_x, float ratio_y, int catalogIndex) {

    }

    @Override
    public void onDoubleFingerMove(float x1, float y1, float x2, float y2, float win_w, float win_h, int command) {

    }

    @Override
    public void cancelOtherInDoubleFingerMode() {

    }

    @Override
    public void onMenuSwitch() {

    }

    @Override
    public boolean disableBookEditMode() {
        return false;
    }

    @Override
    public void notifyCurrentPageReadDurationTimeAndWordCount(long readDurationTime, int pageWordCount, int pageType) {

    }

    /**
     * Returns null, so no image data is supplied for an oversized special view.
     */
    @Override
    public byte[] onSpecialViewOverSize(int width, int height, int viewType, View view, int position) {
        return null;
    }
}
