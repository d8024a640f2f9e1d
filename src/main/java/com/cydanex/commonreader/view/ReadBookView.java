/*
 * Hosts the reading screen as two full-size children of a FrameLayout: a page view that lays out,
 * draws and navigates the book, and an image viewer stacked above it that stays hidden until a
 * picture on a page is tapped. Almost every public method forwards unchanged to the page view,
 * which therefore holds the opened book, the catalog, the reading position, the styling and most
 * listeners. Only the image-shadow setters, the tap handler and Back handling also reach the image
 * viewer. A tapped image goes to the picture-browser listener when one is set and otherwise opens
 * the built-in viewer, whose save requests are passed to the action listener kept here.
 */
package com.cydanex.commonreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cydanex.commonreader.BookCatalogEntry;
import com.cydanex.commonreader.BookOpenUnFinishedException;
import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IActionListener;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.IPageCountHelp;
import com.cydanex.commonreader.IPictureBrowserShowListener;
import com.cydanex.commonreader.ITypefaceHelp;
import com.cydanex.commonreader.ImageInfo;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.Mark;
import com.cydanex.commonreader.book.model.PositionInfo;

import java.util.List;

/**
 * 阅读书的view,继承自FrameLayout,包括BookPageView和BookImageView
 */
public class ReadBookView extends FrameLayout {
    /**
     * Created once in init and never replaced, so it holds all the book state that nearly every
     * method below works on.
     */
    private BookPageView mBookPageView;
    /**
     * Added after the page view, so FrameLayout draws it on top; it is kept GONE while no image is
     * shown, which also keeps it from taking touches meant for the pages.
     */
    private BookImageView mBookImageView;
    /**
     * Flip-direction values taken by setFlipDirection: 0 for horizontal page turning here, 1 for
     * vertical below.
     */
    public static int PAGE_FLIP_DIRECTION_HORIZONTAL = 0;
    public static int PAGE_FLIP_DIRECTION_VERTICAL = 1;
    /**
     * Kept here as well as in the page view because the image viewer's save callback reads it; it
     * is null until setActionListener is called, and saves are silently dropped while it is null.
     */
    private IActionListener mActionListener;

    public ReadBookView(Context context) {
        super(context);
        // Every constructor ends in init, so both children exist before any setter below can be
        // called; a layout inflated from XML takes the two-argument path.
        init();
    }

    public ReadBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReadBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the child views in stacking order and wires the two callbacks that link them; it runs
     * once per instance from the constructors.
     */
    private void init() {
        mBookPageView = new BookPageView(getContext());
        // Both children use MATCH_PARENT, so the image viewer covers the same area as the pages.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mBookPageView, params);

        mBookImageView = new BookImageView(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mBookImageView, params);
        mBookImageView.setVisibility(GONE);
        // mOnSaveImageListener is a field initializer, which Java runs before the constructor body
        // that calls init, so the listener is already non-null here.
        mBookImageView.setOnSaveImageListener(mOnSaveImageListener);
        // The page view reports image taps here instead of showing images itself, which leaves
        // this layout to choose between an external browser and the built-in viewer.
        mBookPageView.setOnClickBookImageListener(new OnClickBookImageListener() {
            @Override
            public void onClickBookImage(Rect drawRect, Bitmap bitmap, String url, boolean hasCaption, ImageInfo imageInfo, List<ImageInfo> imageInfos) {
                // An external picture browser takes precedence; the listener is read at tap time,
                // so setting it later still works, and the return keeps the built-in viewer
                // hidden.
                if (mPictureBrowserShowListener != null) {
                    mPictureBrowserShowListener.onPictureBrowserShow(imageInfo, imageInfos);
                    return;
                }
                // Visibility is set first, then the viewer gets the image's rectangle on the page
                // plus this layout's current width and height; onBackPressed treats VISIBLE as
                // meaning the viewer is open.
                mBookImageView.setVisibility(VISIBLE);
                mBookImageView.show(drawRect, bitmap, url, hasCaption, getWidth(), getHeight());
            }
        });
    }

    /**
     * 打开书籍
     *
     * @param bookCatalogEntries
     * @param bookProgress
     */
    public void openBook(List<BookCatalogEntry> bookCatalogEntries, BookProgress bookProgress, IBookReadHelp bookReadHelp) {
        // The page view opens the book with the given catalog, starting progress and read helper;
        // the methods that declare BookOpenUnFinishedException pass that exception on from the
        // page view.
        mBookPageView.openBook(bookCatalogEntries, bookProgress, bookReadHelp);
    }

    /**
     * 设置书籍的标题
     *
     * @param bookTitle
     */
    public void setBookTitle(String bookTitle) {
        mBookPageView.setBookTitle(bookTitle);
    }

    /**
     * 书籍是否打开，加载成功
     *
     * @return
     */
    public boolean isBookOpened() {
        // Reports whether the page view finished opening the book, which makes it a guard before
        // the methods that declare BookOpenUnFinishedException.
        return mBookPageView.isBookOpened();
    }

    /**
     * 跳转到指定章节
     *
     * @param chapterId
     */
    public void jumpToChapter(String chapterId, float percent) throws BookOpenUnFinishedException {
        // percent is forwarded unchanged, and this layout does no range check on it.
        mBookPageView.jumpToChapter(chapterId, percent);
    }

    /**
     * 根据Mark跳转
     *
     * @param mark
     */
    public void jumpByMark(Mark mark) throws BookOpenUnFinishedException {
        // The mark is forwarded as given, and a null mark is not checked here.
        mBookPageView.jumpByMark(mark);
    }

    /**
     * 根据百分比跳转
     *
     * @param chapterPercent
     */
    public void jumpByPercent(float chapterPercent) throws BookOpenUnFinishedException {
        mBookPageView.jumpByPercent(chapterPercent);
    }

    /**
     * 跳到下一页
     */
    public void nextPage() {
        mBookPageView.nextPage();
    }

    /**
     * 跳到上一页
     */
    public void prevPage() {
        mBookPageView.prevPage();
    }

    /**
     * 跳到下一章节
     */
    public void nextTextChapter() {
        mBookPageView.nextTextChapter();
    }

    /**
     * 跳到上一章节
     */
    public void prevTextChapter() {
        mBookPageView.prevTextChapter();
    }

    /**
     * 是否是最后一章
     *
     * @return
     */
    public boolean isLastChapter() {
        return mBookPageView.isLastChapter();
    }

    /**
     * 是否是第一章
     *
     * @return
     */
    public boolean isFirstChapter() {
        return mBookPageView.isFirstChapter();
    }

    /**
     * 根据章节百分比获取在当前书籍中的章节名
     *
     * @param percent
     * @return
     */
    public String getChapterNameByPercent(float percent) {
        return mBookPageView.getChapterNameByPercent(percent);
    }

    /**
     * 章节下载完成后，重新初始化章节
     *
     * @param chapterId
     * @param hasNote
     */
    public void onChapterDownloaded(String chapterId, boolean hasNote, int type) throws BookOpenUnFinishedException {
        // The chapter id, note flag and type are forwarded unchanged; like the other chapter
        // reloads, this declares BookOpenUnFinishedException.
        mBookPageView.onChapterDownloaded(chapterId, hasNote, type);
    }

    /**
     * 重新加载章节
     *
     * @param chapterId
     */
    public void reloadChapter(String chapterId) throws BookOpenUnFinishedException {
        mBookPageView.reloadChapter(chapterId);
    }

    /**
     * 刷新当前页
     */
    public void refreshCurrentPage() throws BookOpenUnFinishedException {
        mBookPageView.refreshCurrentPage();
    }


    /**
     * 重新排版刷新当前章节
     */
    public void refreshCurrentChapter() throws BookOpenUnFinishedException {
        mBookPageView.refreshCurrentChapter();
    }

    /**
     * 重新排版当前页
     *
     * @throws BookOpenUnFinishedException
     */
    public void requestLayoutCurrentPage() throws BookOpenUnFinishedException {
        mBookPageView.requestLayoutCurrentPage();
    }

    /**
     * 重绘刷新当前页
     */
    public void resizeCurrentPage() throws BookOpenUnFinishedException {
        mBookPageView.resizeCurrentPage();
    }

    /**
     * 设置当前章节的状态消息
     *
     * @param statusMessage
     * @param statusCode
     */
    public void setCurrentChapterSpecialType(String statusMessage, int statusCode) throws BookOpenUnFinishedException {
        mBookPageView.setCurrentChapterSpecialType(statusMessage, statusCode);
    }

    /**
     * 获取阅读进度
     *
     * @return
     */
    public BookProgress getBookProgress() throws BookOpenUnFinishedException {
        // Declared to throw BookOpenUnFinishedException, so callers that read progress must handle
        // it.
        return mBookPageView.getBookProgress();
    }

    /**
     * 当前章节的id
     *
     * @return
     */
    public String getCurrentChapterId() throws BookOpenUnFinishedException {
        // Both current-chapter getters declare BookOpenUnFinishedException, unlike isLastChapter
        // and isFirstChapter above, which declare nothing.
        return mBookPageView.getCurrentChapterId();
    }

    /**
     * 当前章节的类型
     *
     * @return
     */
    public int getCurrentChapterType() throws BookOpenUnFinishedException {
        return mBookPageView.getCurrentChapterType();
    }

    /**
     * 获取当前页面的截图
     *
     * @return
     */
    public Bitmap getCurrentPageSnapshot() {
        return mBookPageView.getCurrentPageSnapshot();
    }

    /**
     * 更新书籍目录
     *
     * @param bookCatalogEntries
     * @param bookProgress
     * @throws BookOpenUnFinishedException
     */
    public void updateBookCatalog(List<BookCatalogEntry> bookCatalogEntries, BookProgress bookProgress) throws BookOpenUnFinishedException {
        // Takes the same catalog and progress pair as openBook, but declares
        // BookOpenUnFinishedException where openBook does not.
        mBookPageView.updateBookCatalog(bookCatalogEntries, bookProgress);
    }

    /**
     * 关闭书籍
     */
    public void closeBook() {
        // Only the page view is closed, so a visible image viewer stays as it is.
        mBookPageView.closeBook();
    }

    /**
     * 释放内存
     */
    public void release() {
        // Frees only the page view's memory; the image viewer and the listener fields in this
        // layout are not cleared.
        mBookPageView.release();
    }

    /**
     * 设置action监听器
     *
     * @param actionListener
     */
    public void setActionListener(IActionListener actionListener) {
        mActionListener = actionListener;
        // Both copies must stay in step: the page view uses its own for page actions, while the
        // save callback below reads mActionListener.
        mBookPageView.setActionListener(actionListener);
    }

    /**
     * 设置获取笔记和标签的帮助类
     *
     * @param noteAndMarkHelp
     */
    public void setNoteAndMarkHelp(INoteAndMarkHelp noteAndMarkHelp) {
        mBookPageView.setNoteAndMarkHelp(noteAndMarkHelp);
    }

    /**
     * 设置获取字体的帮助类
     *
     * @param typefaceHelp
     */
    public void setTypefaceHelp(ITypefaceHelp typefaceHelp) {
        mBookPageView.setTypefaceHelp(typefaceHelp);
    }

    /**
     * 设置获取进度计算的帮助类
     *
     * @param pageCountHelp
     */
    public void setPageCountHelp(IPageCountHelp pageCountHelp) {
        mBookPageView.setPageCountHelp(pageCountHelp);
    }

    /**
     * Passed to the image viewer in init, it turns a save request from the full-screen image into
     * saveBookImage on the action listener. The listener is looked up at save time, so one set
     * later is used.
     */
    private BookImageView.OnSaveImageListener mOnSaveImageListener = new BookImageView.OnSaveImageListener() {
        @Override
        public void onSaveImage(Bitmap bitmap) {
            //保存图片
            if (mActionListener != null) {
                mActionListener.saveBookImage(bitmap);
            }
        }
    };

    /**
     * A null value means taps on book images open the built-in viewer; when it is set, the tap
     * callback in init routes every image tap to it instead.
     */
    private IPictureBrowserShowListener mPictureBrowserShowListener;

    public void setPictureBrowserShowListener(IPictureBrowserShowListener pictureBrowserShowListener) {
        // No refresh is needed, because the tap callback reads this field on each tap.
        this.mPictureBrowserShowListener = pictureBrowserShowListener;
    }

    /**
     * 点击返回键，如果全屏显示图片，则返回图片恢复成原来大小，true表示返回键事件处理完成，false表示未处理
     *
     * @return
     */
    public boolean onBackPressed() {
        // The image viewer gets the Back key first: while it is VISIBLE, Back closes it and is
        // reported as handled, and the page view is not asked.
        if (mBookImageView.getVisibility() == VISIBLE) {
            mBookImageView.close();
            return true;
        }
        // Otherwise the page view's answer is returned unchanged, so false lets the host handle
        // Back itself.
        return mBookPageView.onBackPressed();
    }


    /**
     * 取消正在选择的文字
     */
    public void exitSelectWordMode() {
        mBookPageView.exitSelectWordMode();
    }

    /**
     * 获取选择文字的模式
     *
     * @return
     */
    public int getEditSelectWordMode() {
        return mBookPageView.getEditSelectWordMode();
    }

    /**
     * 设置外部编辑完成的笔记
     *
     * @param bookNote
     */
    public void setSpecialBookNote(BookNote bookNote) {
        mBookPageView.setSpecialBookNote(bookNote);
    }

    /**
     * 添加书签
     *
     * @return 返回true表示添加当前页的书签成功
     */
    public boolean addBookMark() {
        return mBookPageView.addBookMark();
    }

    /**
     * 删除当前页的书签
     *
     * @return
     */
    public boolean deleteBookMarksInPage() {
        return mBookPageView.deleteBookMarksInPage();
    }

    /**
     * 获取当前页的位置信息
     *
     * @return
     */
    public PositionInfo getCurPagePosition() {
        return mBookPageView.getCurPagePosition();
    }

    /**
     * 判断当前页是否存在书签
     */
    public boolean checkExistBookMarkInCurrentPage() {
        return mBookPageView.checkExistBookMarkInCurrentPage();
    }

    /**
     * 判断当前页面是否可以添加书签
     *
     * @return
     */
    public boolean checkCanAddBookMarkInCurrentPage() {
        return mBookPageView.checkCanAddBookMarkInCurrentPage();
    }

    /**
     * 重新加载书签
     */
    public void reloadBookMarks() {
        mBookPageView.reloadBookMarks();
    }

    /**
     * 动态设置阅读的背景图片
     *
     * @param backgroundDrawable
     */
    public void setReadBackgroundDrawable(Drawable backgroundDrawable) {
        // The styling setters from here on change only the page view; of them, just the
        // image-shadow pair below also updates the image viewer.
        mBookPageView.setReadBackgroundDrawable(backgroundDrawable);
    }

    /**
     * 设置阅读界面的背景色
     *
     * @param color
     */
    public void setReadBackgroundColor(int color) {
        mBookPageView.setReadBackgroundColor(color);
    }


    /**
     * 设置书籍标题的字体颜色
     *
     * @param Color
     */
    public void setTitleColor(int Color) {
        mBookPageView.setTitleColor(Color);
    }

    /**
     * 设置文字显示的颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        mBookPageView.setTextColor(textColor);
    }

    /**
     * 设置状态文字的颜色
     *
     * @param statusTextcolor
     */
    public void setStatusTextColor(int statusTextcolor) {
        mBookPageView.setStatusTextColor(statusTextcolor);
    }

    /**
     * 设置高亮文字的背景色
     *
     * @param selectedColor
     */
    public void setHighlightColor(int selectedColor) {
        mBookPageView.setHighlightColor(selectedColor);
    }

    /**
     * 设置特别高亮的颜色
     *
     * @param selectedUnderColor
     */
    public void setSpecialHighlightColor(int selectedUnderColor) {
        mBookPageView.setSpecialHighlightColor(selectedUnderColor);
    }


    /**
     * 高亮下划线的高度
     *
     * @param tagUnderlineHeight
     */
    public void setTagUnderlineHeight(float tagUnderlineHeight) {
        mBookPageView.setTagUnderlineHeight(tagUnderlineHeight);
    }

    /**
     * 设置状态文字的大小
     *
     * @param statusTextSize
     */
    public void setStatusTextSize(float statusTextSize) {
        mBookPageView.setStatusTextSize(statusTextSize);
    }

    /**
     * 设置翻页模式(水平)的页边距: 左、上、右、下
     */
    public void setHorizontalPadding(int left, int top, int right, int bottom) {
        // Horizontal and vertical paddings have separate setters, each taking left, top, right and
        // bottom in that order and handing them to the page view unchanged.
        mBookPageView.setHorizontalPadding(left, top, right, bottom);
    }

    /**
     * 设置滚动模式(垂直)的页边距: 左、上、右、下
     */
    public void setVerticalPadding(int left, int top, int right, int bottom) {
        mBookPageView.setVerticalPadding(left, top, right, bottom);
    }

    /**
     * 设置章节第一页头部的边距
     *
     * @param topPadding 上边距：px
     * @return
     */
    public boolean setChapterFirstPageToppadding(float topPadding) {
        // Unlike the other setters, this returns the page view's boolean result unchanged.
        return mBookPageView.setChapterFirstPageToppadding(topPadding);
    }

    /**
     * 设置文字中图片的边框宽度
     *
     * @param normalImageFrameWidth
     */
    public void setNormalImageFrameWidth(float normalImageFrameWidth) {
        mBookPageView.setNormalImageFrameWidth(normalImageFrameWidth);
    }

    /**
     * 设置标题页的边距
     *
     * @param leftPadding
     * @param topPadding
     * @param rightPadding
     * @param bottomPadding
     */
    public void setTitlePagePadding(float leftPadding, float topPadding, float rightPadding, float bottomPadding) {
        // Unlike the int page paddings above, the title-page paddings are floats.
        mBookPageView.setTitlePagePadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * 设置标题页文字之间的行间距
     *
     * @param titlePageLineGap
     */
    public void setTitlePageLineGap(float titlePageLineGap) {
        mBookPageView.setTitlePageLineGap(titlePageLineGap);
    }

    /**
     * 设置标题与分割线之间的距离
     *
     * @param titleAndDottedLineGap
     */
    public void setTitleAndDottedLineGap(float titleAndDottedLineGap) {
        mBookPageView.setTitleAndDottedLineGap(titleAndDottedLineGap);
    }

    /**
     * 设置书签图片
     *
     * @param bmBookMarked
     */
    public void setBookMarkIcon(Drawable bmBookMarked) {
        mBookPageView.setBookMarkIcon(bmBookMarked);
    }

    /**
     * 设置书签动画
     *
     * @param startAnimIcon
     * @param endAnimIcon
     */
    public void setBookMarkAnimIcon(Bitmap startAnimIcon, Bitmap endAnimIcon) {
        mBookPageView.setBookMarkAnimIcon(startAnimIcon, endAnimIcon);
    }

    /**
     * 设置左边选词的小图标
     *
     * @param mLeftTextSelectCursor
     */
    public void setLeftTextSelectCursor(Drawable mLeftTextSelectCursor) {
        mBookPageView.setLeftTextSelectCursor(mLeftTextSelectCursor);
    }

    /**
     * 设置右边选词的小图标
     *
     * @param mRightTextSelectCursor
     */
    public void setRightTextSelectCursor(Drawable mRightTextSelectCursor) {
        mBookPageView.setRightTextSelectCursor(mRightTextSelectCursor);
    }

    /**
     * 设置标签图片
     *
     * @param icon
     */
    public void setMarkIcon(Drawable icon) {
        mBookPageView.setMarkIcon(icon);
    }

    /**
     * 设置页面笔记图标
     *
     * @param icon
     */
    public void setPageNoteIcon(Drawable icon) {
        mBookPageView.setPageNoteIcon(icon);
    }

    /**
     * 设置段落笔记图标
     *
     * @param icon
     */
    public void setCommentIcon(Bitmap icon) {
        // setCommentIcon takes a Bitmap, while the mark and page-note icons just above take
        // Drawables.
        mBookPageView.setCommentIcon(icon);
    }

    /**
     * 设置普通图片的背景色
     */
    public void setNormalImageWidthColor(int normalImageWidthColor) {
        mBookPageView.setNormalImageWidthColor(normalImageWidthColor);
    }

    /**
     * 设置搜索结果的颜色
     *
     * @param searchColor
     */
    public void setSearchColor(int searchColor) {
        mBookPageView.setSearchColor(searchColor);
    }

    /**
     * 设置分割页的背景色
     *
     * @param titlePageBg
     */
    public void setTitlePageBg(int titlePageBg) {
        mBookPageView.setTitlePageBg(titlePageBg);
    }

    /**
     * 设置书籍中图片阴影的颜色
     *
     * @param color
     */
    public void setImageShadowColor(int color) {
        // Applied to both children so that in-page images and the full-screen image use the same
        // shadow colour.
        mBookPageView.setImageShadowColor(color);
        mBookImageView.setImageShadowColor(color);
    }

    /**
     * 设置笔记标记的背景色
     *
     * @param markColor
     */
    public void setMarkColor(int markColor) {
        mBookPageView.setMarkColor(markColor);
    }

    /**
     * 设置左右选词时词背景色
     *
     * @param selectedColor
     */
    public void setSelectedColor(int selectedColor) {
        mBookPageView.setSelectedColor(selectedColor);
    }

    /**
     * 无序列表点
     *
     * @param bitmapLi
     */
    public void setLiDotBitmap(Bitmap bitmapLi) {
        mBookPageView.setLiDotBitmap(bitmapLi);
    }

    /**
     * 设置行间距的倍数
     *
     * @param factor
     */
    public void setLineSpaceFactor(int factor) {
        // setLineSpaceFactor takes an int multiple, while setLineSpace below takes a float
        // spacing; each is forwarded separately, and neither is derived from the other here.
        mBookPageView.setLineSpaceFactor(factor);
    }

    /**
     * 设置字体的大小
     *
     * @param textSize
     */
    public void setTextSize(float textSize) {
        mBookPageView.setTextSize(textSize);
    }

    /**
     * 设置行间距
     *
     * @param lineSpace
     */
    public void setLineSpace(float lineSpace) {
        mBookPageView.setLineSpace(lineSpace);
    }

    /**
     * 设置翻页方向,PAGE_FLIP_DIRECTION_HORIZONTAL:水平翻页,PAGE_FLIP_DIRECTION_VERTICAL:垂直翻页
     *
     * @param pageFlipDirection
     */
    public void setFlipDirection(int pageFlipDirection) {
        // Expects PAGE_FLIP_DIRECTION_HORIZONTAL (0) or PAGE_FLIP_DIRECTION_VERTICAL (1); no check
        // is made here, so any other int reaches the page view.
        mBookPageView.setFlipDirection(pageFlipDirection);
    }

    /**
     * 设置翻页动画类型
     *
     * @param pageAnimation
     */
    public void setPageAnimation(int pageAnimation) {
        mBookPageView.setPageAnimation(pageAnimation);
    }

    /**
     * 设置是否将文字缩进
     *
     * @param TextIndentEnabled
     */
    public void setTextIndentEnabled(boolean TextIndentEnabled) {
        mBookPageView.setTextIndentEnabled(TextIndentEnabled);
    }

    /**
     * 设置点击左右两侧是否都翻到下一页
     *
     * @param leftRightAllNextPageClickEnabled
     */
    public void setLeftRightAllNextPageClickEnabled(boolean leftRightAllNextPageClickEnabled) {
        mBookPageView.setLeftRightAllNextPageClickEnabled(leftRightAllNextPageClickEnabled);
    }

    /**
     * 设置图片阴影开关
     *
     * @param imageShadowEnabled
     */
    public void setBookImageShadowEnabled(boolean imageShadowEnabled) {
        // Sets the shadow switch on both children, so the full-screen viewer matches the page
        // rendering.
        mBookPageView.setBookImageShadowEnabled(imageShadowEnabled);
        mBookImageView.setImageNeedShadow(imageShadowEnabled);
    }

    /**
     * 得到当前页的比例
     *
     * @return
     */
    public PointF getCurrentPagePercentInChapter() {
        return mBookPageView.getCurrentPagePercentInChapter();
    }

    /**
     * 得到选中的笔记
     *
     * @return
     */
    public BookNote getCurrentSelectedNote() {
        return mBookPageView.getCurrentSelectedNote();
    }

    /**
     * 开关书签
     */
    public void switchBookMark(boolean isTure) {
        mBookPageView.switchBookMark(isTure);
    }

    /**
     * 设置surface的像素格式
     *
     * @param format
     */
    public void setSurfaceFormat(int format) {
        mBookPageView.setSurfaceFormat(format);
    }

    /**
     * 中断正在执行的翻页动画
     */
    public void cancelPageScroll() {
        mBookPageView.cancelPageScroll();
    }

    /**
     * 获取点击查看图片的章节id
     *
     * @return
     */
    public String getClickViewChapterId() {
        return mBookPageView.getClickViewChapterId();
    }

    /**
     * 添加一个特别章节信息
     *
     * @param pageType
     * @param specialLayoutHigh
     * @param specialType
     * @return
     */
    public int addSpecialChapter(int pageType, int specialLayoutHigh, byte specialType) {
        // The two overloads differ only by paddingTop, and both return the page view's int result
        // unchanged.
        return mBookPageView.addSpecialChapter(pageType, specialLayoutHigh, specialType);
    }

    /**
     * 添加一个特别章节信息
     *
     * @param pageType
     * @param specialLayoutHigh
     * @param paddingTop
     * @param specialType
     * @return
     */
    public int addSpecialChapter(int pageType, int specialLayoutHigh, int paddingTop, byte specialType) {
        return mBookPageView.addSpecialChapter(pageType, specialLayoutHigh, paddingTop, specialType);
    }

    /**
     * 查询在章节中是否已经存在某类型特别章节
     *
     * @param pageType
     * @param statusCode
     * @return
     */
    public boolean hasSpecialChapter(int pageType, int statusCode) {
        return mBookPageView.hasSpecialChapter(pageType, statusCode);
    }

    /**
     * 在书的某个段落前插入特别的段落
     *
     * @param paragraphIndex
     * @param specialHeight
     * @return
     */
    public int addSpecialParagraph(int paragraphIndex, byte specialHeight) {
        // addSpecialParagraph, hasSpecialParagraph and removeSpecialParagraph take specialHeight
        // as a byte, while notifySpecialParagraphUpdated takes an int; a byte widens to int
        // implicitly, so the same value can be passed to all four.
        return mBookPageView.addSpecialParagraph(paragraphIndex, specialHeight);
    }

    /**
     * 查询在书中段落中是否有特别的段落
     *
     * @param paragraphIndex
     * @param specialHeight
     * @return
     */
    public int hasSpecialParagraph(int paragraphIndex, byte specialHeight) {
        return mBookPageView.hasSpecialParagraph(paragraphIndex, specialHeight);
    }

    /**
     * 移除特别的段落
     *
     * @param paragraphIndex
     * @return
     */
    public int removeSpecialParagraph(int paragraphIndex, byte specialHeight) {
        return mBookPageView.removeSpecialParagraph(paragraphIndex, specialHeight);
    }

    /**
     * 通知特别的段落已更新
     *
     * @param paragraphIndex
     * @param specialHeight
     */
    public void notifySpecialParagraphUpdated(int paragraphIndex, int specialHeight) {
        mBookPageView.notifySpecialParagraphUpdated(paragraphIndex, specialHeight);
    }

    /**
     * 设置View的Adapter
     *
     * @param adapter
     */
    public void setViewAdapter(ViewAdapter adapter) {
        // The adapter builds holders through its final createViewHolder, which records viewType
        // and stores position as the secondary type. It binds them through its final
        // onBindViewHolder, which stamps position, related index, chapter id and paragraph, sets
        // FLAG_BOUND and clears FLAG_UPDATE and FLAG_INVALID before calling the subclass hook.
        mBookPageView.setViewAdapter(adapter);
    }

    /**
     * 返回特殊页面的个数
     *
     * @return
     */
    public int getSpecialViewCount() {
        return mBookPageView.getSpecialViewCount();
    }

    /**
     * 检测扩展的View是否超出BookPageView
     *
     * @param specialView
     * @return
     */
    public int checkChildOverParentSize(View specialView) {
        // Returns the page view's int verdict for the given view without interpreting it.
        return mBookPageView.checkChildOverParentSize(specialView);
    }

    /**
     * 特别页面的长度改变
     *
     * @param view
     */
    public void onSpecialPageLengthChanged(View view) {
        mBookPageView.onSpecialPageLengthChanged(view);
    }

    /**
     * 设置页面的底部空余高度
     *
     * @param pageUnavailableHeight
     */
    public void setPageUnavailableHeight(int pageUnavailableHeight) {
        mBookPageView.setPageUnavailableHeight(pageUnavailableHeight);
    }

    /**
     * 设置页面滚动监听器
     *
     * @param pageScrollStateListener
     */
    public void setPageScrollStateListener(PageScrollStateListener pageScrollStateListener) {
        mBookPageView.setPageScrollStateListener(pageScrollStateListener);
    }

    /**
     * 刷新当前页面
     */
    public void refresh() {
        // Unlike refreshCurrentPage, this declares no BookOpenUnFinishedException.
        mBookPageView.refresh();
    }


    /**
     * 设置阅读界面的链接文字的颜色
     *
     * @param Color
     */
    public void setLinkColor(int Color) {
        // Only the page view receives the link colour.
        mBookPageView.setLinkColor(Color);
    }

}
