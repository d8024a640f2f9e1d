/*
 * Shows an opened book as a custom ViewGroup. NEBookPageFactory lays out and draws the text pages,
 * and this view routes touches, page turns, styling calls and the app's helper interfaces to it.
 * Many calls need openBook to have succeeded first; until then they throw
 * BookOpenUnFinishedException or return without effect. In horizontal mode a PageAnimation renders
 * two page bitmaps during a turn and reports back through mTurnPageListener, which ends in
 * turnPage, while in vertical mode drags and taps scroll the page list through LayoutManager.
 * Special pages get child views from Recycler and ViewAdapter, and because dispatchDraw is empty
 * those children are drawn only through the IRenderPage callbacks.
 */
package com.cydanex.commonreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.cydanex.commonreader.BookCatalogEntry;
import com.cydanex.commonreader.BookOpenUnFinishedException;
import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IActionListener;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.IPageCountHelp;
import com.cydanex.commonreader.ITypefaceHelp;
import com.cydanex.commonreader.book.builder.IRenderPage;
import com.cydanex.commonreader.book.builder.NEBookPageFactory;
import com.cydanex.commonreader.book.model.Book;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.Mark;
import com.cydanex.commonreader.book.model.PositionInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.TextChapterBase;
import com.cydanex.commonreader.book.util.ContextUtil;
import com.cydanex.commonreader.view.pageanimation.NonePageAnimation;
import com.cydanex.commonreader.view.pageanimation.PageAnimation;
import com.cydanex.commonreader.view.pageanimation.ShiftPageAnimation;
import com.cydanex.commonreader.view.pageanimation.SlidePageAnimation;
import com.cydanex.commonreader.view.pageanimation.SpecialSlidePageAnimation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 书页view: 由NEBookPageFactory排版和绘制书页; 翻页模式下由PageAnimation处理点击和拖动翻页,
 * 点击中间切换菜单。滚动模式和特殊页面(如章末的评论)的子view由LayoutManager排列, Recycler回收。
 */
public class BookPageView extends ViewGroup implements IRenderPage {
    /**
     * Lays out, pages and draws the book; it is created in the constructor with this view set as
     * its IRenderPage.
     */
    private final NEBookPageFactory mBookPageFactory;
    /**
     * Wraps the factory's page list and pools the view holders of special pages for LayoutManager.
     */
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    /**
     * Positions special-page child views and scrolls the page list. It gets this view in the
     * constructor and the flip direction from setFlipDirection.
     */
    private final LayoutManager mLayoutManager = new LayoutManager();
    /**
     * Creates and binds special-page views. While it is null, onLayout lays out no children and
     * Recycler.getViewHolder returns null.
     */
    private ViewAdapter mViewAdapter;
    /**
     * May be null; every use in this class checks for null first.
     */
    private IActionListener mActionListener;
    /**
     * Kept here as well as in the factory; every use here checks for null.
     */
    private INoteAndMarkHelp mNoteAndMarkHelp;
    /**
     * Without it, picture taps are not consumed and fall through to paging.
     */
    private OnClickBookImageListener mOnClickBookImageListener;
    private PageScrollStateListener mPageScrollStateListener;
    /**
     * True only after the factory's openBook returned 1, and cleared by closeBook. It gates
     * drawing, touch handling and checkBookOpened.
     */
    private boolean mIsBookOpened;
    /**
     * Copied into each Book that createBook builds, so it must be set before openBook or
     * updateBookCatalog to take effect.
     */
    private String mBookTitle;
    /**
     * Horizontal means page turning with mAnimation and vertical means continuous scrolling. The
     * value picks the margin set, the scroll axis and the touch path.
     */
    private int mFlipDirection = ReadBookView.PAGE_FLIP_DIRECTION_HORIZONTAL;
    // 页边距(左, 上, 右, 下): [0]翻页模式, [1]滚动模式
    private final int[][] mPageMargins = new int[2][4];
    // 翻页动画: 0无, 1滑动, 2平移, 3淡出
    private int mPageAnimation;
    /**
     * Null until the view has a size; createPageAnimation rebuilds it on each size change and on
     * setPageAnimation. It is used for turns only in horizontal mode.
     */
    private PageAnimation mAnimation;
    // 翻页时当前页和要翻到的页
    private Bitmap mCurPageBitmap;
    /**
     * Created together with mCurPageBitmap on the first turn, at the view's size and the chosen
     * format. Both are reset to null on a size or format change, so the next turn creates new
     * ones.
     */
    private Bitmap mOtherPageBitmap;
    // 翻页时书页图片的格式, 由setSurfaceFormat给出
    private Bitmap.Config mPageBitmapConfig = Bitmap.Config.RGB_565;
    // 左右两侧点击都翻到下一页
    private boolean mLeftRightAllNextPageClickEnabled;
    private Bitmap mBookMarkStartAnimIcon;
    private Bitmap mBookMarkEndAnimIcon;
    // 最近一次点击的特殊view所在章节
    private String mClickViewChapterId;
    /**
     * Where the current gesture went down, set on down in onTouchEvent and, in vertical mode, in
     * onInterceptTouchEvent. These values drive the tap and drag thresholds and give the point for
     * long-press word selection.
     */
    private float mDownX, mDownY;
    /**
     * Y of the previous event, so each vertical-mode move scrolls by the distance since the last
     * move rather than since the down.
     */
    private float mLastY;
    // 长按选中了文字: 这次抬起不算点击
    private boolean mLongPressed;
    // 滚动模式下这次拖动到了书的头(1)或尾(2), 抬起时告诉应用
    private int mReachedEnd;
    /**
     * Posted on down with the system long-press timeout and removed on up, on cancel, or on a move
     * past the tap threshold. If it runs, mLongPressed records whether a word was selected, and
     * the next up then ends the gesture.
     */
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            mLongPressed = selectWord(mDownX, mDownY);
        }
    };

    public BookPageView(Context context) {
        this(context, null);
    }

    /**
     * The global context is set only when none exists yet, because the hyphenator and PhoneUtil
     * read it. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
     */
    public BookPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ContextUtil.getContext() == null) {
            ContextUtil.setContext(context.getApplicationContext());
        }
        setWillNotDraw(false);
        mBookPageFactory = new NEBookPageFactory(context);
        mBookPageFactory.setIRenderPage(this);
        mLayoutManager.setBookPageView(this);
    }

    /**
     * Guard for public calls that need an opened book.
     */
    private void checkBookOpened() throws BookOpenUnFinishedException {
        if (!mIsBookOpened) {
            throw new BookOpenUnFinishedException();
        }
    }

    // ------------------------------------- 书籍 -------------------------------------

    /**
     * 以目录和进度打开书籍, 章节内容由bookReadHelp提供
     */
    public void openBook(List<BookCatalogEntry> bookCatalogEntries, BookProgress bookProgress, IBookReadHelp bookReadHelp) {
        mBookPageFactory.setIBookHelp(bookReadHelp);
        mBookPageFactory.setBook(createBook(bookCatalogEntries, bookProgress));
        // Before the first layout the size is 0; onSizeChanged passes the size to the factory
        // later.
        if (getWidth() > 0 && getHeight() > 0) {
            mBookPageFactory.setSize(getWidth(), getHeight());
        }
        // Only a return value of 1 counts as opened. Any other value leaves the view inert: it
        // draws nothing and passes touches to the ViewGroup default.
        mIsBookOpened = mBookPageFactory.openBook() == 1;
        invalidate();
    }

    /**
     * Catalog indexes follow the list order, and a null list gives an empty catalog. For example,
     * entries (A, c1) and (B, c2) become BookCatalog(0, c1, A) and BookCatalog(1, c2, B). A null
     * progress sets no start position.
     */
    private Book createBook(List<BookCatalogEntry> bookCatalogEntries, BookProgress bookProgress) {
        Book book = new Book();
        book.setTitle(mBookTitle);
        List<BookCatalog> toc = new ArrayList<BookCatalog>();
        if (bookCatalogEntries != null) {
            for (int i = 0; i < bookCatalogEntries.size(); i++) {
                BookCatalogEntry entry = bookCatalogEntries.get(i);
                toc.add(new BookCatalog(i, entry.getChapterId(), entry.getTitle()));
            }
        }
        book.setToc(toc);
        if (bookProgress != null) {
            book.setInitProgress(bookProgress.getChapterId(), bookProgress.getChapterIndex(),
                    bookProgress.getParagraph(), bookProgress.getWord());
        }
        return book;
    }

    /**
     * Replaces the Book with a new catalog and progress, then has the factory refresh the data of
     * the current chapter.
     */
    public void updateBookCatalog(List<BookCatalogEntry> bookCatalogEntries, BookProgress bookProgress) throws BookOpenUnFinishedException {
        checkBookOpened();
        mBookPageFactory.setBook(createBook(bookCatalogEntries, bookProgress));
        mBookPageFactory.refreshCurrentChapterData(true);
        invalidate();
    }

    public void setBookTitle(String bookTitle) {
        mBookTitle = bookTitle;
    }

    public boolean isBookOpened() {
        return mIsBookOpened;
    }

    public void closeBook() {
        // The flag is cleared before the factory closes, so draws and touches that arrive
        // afterwards are ignored.
        mIsBookOpened = false;
        mBookPageFactory.closeBook();
    }

    public void release() {
        closeBook();
        // The book is closed before the factory is destroyed.
        mBookPageFactory.destroy();
    }

    // ------------------------------------- 跳转 -------------------------------------

    public void jumpToChapter(String chapterId, float percent) throws BookOpenUnFinishedException {
        // A percent above 0 jumps inside the chapter, for example 0.5 goes to
        // goToChapterByChapterIdAndPercentInChapter with 0.5; 0 or below uses plain goToChapter.
        // Either way the app hears onPageSwitch.
        checkBookOpened();
        if (percent > 0) {
            mBookPageFactory.goToChapterByChapterIdAndPercentInChapter(chapterId, percent);
        } else {
            mBookPageFactory.goToChapter(chapterId, false);
        }
        notifyPageSwitch();
        invalidate();
    }

    /**
     * The mark must not be null. Unlike jumpToChapter, this jump does not call notifyPageSwitch.
     */
    public void jumpByMark(Mark mark) throws BookOpenUnFinishedException {
        checkBookOpened();
        mBookPageFactory.goToBookMark(mark.mChapterId, mark.mChapterIndex, mark.mParagraph, mark.mWord, true, false);
        invalidate();
    }

    public void jumpByPercent(float chapterPercent) throws BookOpenUnFinishedException {
        checkBookOpened();
        // Like jumpByMark, this sends no onPageSwitch.
        mBookPageFactory.goToPercentage(chapterPercent, false);
        invalidate();
    }

    public void nextPage() {
        if (!mIsBookOpened) {
            return;
        }
        // With an animation in horizontal mode the turn is animated and finishes through
        // mTurnPageListener. Otherwise (vertical mode, or no animation yet) the factory is asked
        // for a next page and turnPage finishes at once.
        if (mAnimation != null && mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_HORIZONTAL) {
            mAnimation.pageDown();
        } else {
            turnPage(2, mBookPageFactory.getNextPage(null));
        }
    }

    public void prevPage() {
        if (!mIsBookOpened) {
            return;
        }
        if (mAnimation != null && mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_HORIZONTAL) {
            mAnimation.pageUp();
        } else {
            turnPage(1, mBookPageFactory.getPrePage(null));
        }
    }

    /**
     * 翻页结束: direction为2时到下一页, 为1时到上一页; 没有可翻的页时告诉应用到了头或尾
     */
    private void turnPage(int direction, boolean hasPage) {
        // A nextPage or prePage result of 0 counts as no turn. For example, direction 2 with
        // hasPage true but nextPage returning 0 still calls reachToLastPageEnd.
        if (hasPage && (direction == 2 ? mBookPageFactory.nextPage() : mBookPageFactory.prePage()) != 0) {
            notifyPageSwitch();
        } else if (mActionListener != null) {
            if (direction == 2) {
                mActionListener.reachToLastPageEnd();
            } else if (direction == 1) {
                mActionListener.reachToFirstPageTop();
            }
        }
        // In horizontal mode the page list keeps left offsets, and the pages are laid out again
        // after the shift below.
        if (mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_HORIZONTAL) {
            // 翻到的页移到当前位置(0), 它的view排在显示它的地方
            PrisPageInfo page = mRecycler.findItemByPosition(mRecycler.findItemIndex(mRecycler.findCurrentItem()));
            if (page != null && page.getLeft() != Integer.MIN_VALUE) {
                // This is the overridden scrollBy, so it moves the page list and its views through
                // LayoutManager, not the view's own scroll position.
                scrollBy(page.getLeft(), 0);
            }
            requestLayout();
        }
        invalidate();
    }

    /**
     * Callbacks from mAnimation: init prepares the two bitmaps, doing redraws each frame and
     * complete finishes the turn.
     */
    private final PageAnimation.onTurnPageListener mTurnPageListener = new PageAnimation.onTurnPageListener() {
        @Override
        public boolean onTurnPageInit() {
            // Direction 0 means the drag has no direction yet, and returning false refuses the
            // turn.
            int direction = mAnimation.DragDirection();
            if (!mIsBookOpened || direction == 0) {
                return false;
            }
            // The bitmaps are created once at the current size and reused for later turns.
            if (mCurPageBitmap == null) {
                mCurPageBitmap = Bitmap.createBitmap(getWidth(), getHeight(), mPageBitmapConfig);
                mOtherPageBitmap = Bitmap.createBitmap(getWidth(), getHeight(), mPageBitmapConfig);
            }
            // The current page is drawn first. getNextPage or getPrePage then gets the other
            // canvas and reports whether that neighbour page exists.
            mBookPageFactory.onDraw(new Canvas(mCurPageBitmap));
            Canvas other = new Canvas(mOtherPageBitmap);
            boolean hasPage = direction == 2 ? mBookPageFactory.getNextPage(other) : mBookPageFactory.getPrePage(other);
            if (hasPage) {
                // setBitmaps takes previous, current and next: the other page goes into the slot
                // for the drag direction and the opposite slot is null. For example, direction 1
                // gives (other, current, null).
                mAnimation.setBitmaps(direction == 1 ? mOtherPageBitmap : null, mCurPageBitmap,
                        direction == 2 ? mOtherPageBitmap : null);
            }
            return hasPage;
        }

        @Override
        public void onTurnPageDoing() {
            invalidate();
        }

        @Override
        public void onTurnPageComplete(int direction, PageAnimation.TURNRESULT result) {
            // Only TURNSUCCESS moves the factory. Any other result goes through turnPage as having
            // no page, which calls reachToLastPageEnd or reachToFirstPageTop.
            turnPage(direction, result == PageAnimation.TURNRESULT.TURNSUCCESS);
        }
    };

    private void createPageAnimation() {
        // The animations are built for the view's width and height, so with no size mAnimation
        // stays as it was.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mAnimation != null) {
            // A running animation is stopped before it is replaced.
            mAnimation.abortAnimation();
        }
        switch (mPageAnimation) {
            case 1:
                mAnimation = new SlidePageAnimation(getContext(), getWidth(), getHeight());
                break;
            case 2:
                mAnimation = new ShiftPageAnimation(getContext(), getWidth(), getHeight());
                break;
            case 3:
                mAnimation = new SpecialSlidePageAnimation(getContext(), getWidth(), getHeight());
                break;
            // Any value other than 1, 2 or 3, including 0, gives NonePageAnimation.
            default:
                mAnimation = new NonePageAnimation(getContext(), getWidth(), getHeight());
                break;
        }
        // Each new instance needs the listener and the stored click mode set again.
        mAnimation.setAnimationListener(mTurnPageListener);
        mAnimation.setLeftRightAllNextPageClick(mLeftRightAllNextPageClickEnabled);
    }

    public void nextTextChapter() {
        // Chapter jumps notify the app like page turns, and they do nothing when no book is open.
        if (mIsBookOpened) {
            mBookPageFactory.goToNextTextChapter();
            notifyPageSwitch();
            invalidate();
        }
    }

    public void prevTextChapter() {
        if (mIsBookOpened) {
            mBookPageFactory.goToPreTextChapter();
            notifyPageSwitch();
            invalidate();
        }
    }

    /**
     * 翻页、滚动和跳到别的章节都是换页: 告诉应用现在的章节
     */
    private void notifyPageSwitch() {
        if (mActionListener != null) {
            BookProgress progress = mBookPageFactory.getBookProgress();
            // A null progress is sent as a null chapter id.
            mActionListener.onPageSwitch(progress != null ? progress.getChapterId() : null);
        }
    }

    public boolean isLastChapter() {
        return mIsBookOpened && mBookPageFactory.isLastChapter();
    }

    public boolean isFirstChapter() {
        return mIsBookOpened && mBookPageFactory.isFirstChapter();
    }

    public String getChapterNameByPercent(float percent) {
        // Returns null when no book is open or when no catalog entry matches the percent.
        BookCatalog catalog = mIsBookOpened ? mBookPageFactory.getChapterInfoByPerentage(percent) : null;
        return catalog != null ? catalog.mText : null;
    }

    // ------------------------------------- 章节 -------------------------------------

    public void onChapterDownloaded(String chapterId, boolean hasNote, int type) throws BookOpenUnFinishedException {
        checkBookOpened();
        mBookPageFactory.onChapterDownloaded(chapterId, hasNote, type);
        // 失败的章节换成它的页面(和view)
        requestLayout();
        invalidate();
    }

    public void reloadChapter(String chapterId) throws BookOpenUnFinishedException {
        checkBookOpened();
        mBookPageFactory.reloadChapter(chapterId);
    }

    public void refreshCurrentPage() throws BookOpenUnFinishedException {
        checkBookOpened();
        invalidate();
    }

    public void refreshCurrentChapter() throws BookOpenUnFinishedException {
        checkBookOpened();
        mBookPageFactory.reloadCurrentChapter();
        invalidate();
    }

    public void requestLayoutCurrentPage() throws BookOpenUnFinishedException {
        checkBookOpened();
        mBookPageFactory.reLayout();
        invalidate();
    }

    public void resizeCurrentPage() throws BookOpenUnFinishedException {
        checkBookOpened();
        mBookPageFactory.setSize(getWidth(), getHeight());
        invalidate();
    }

    public void setCurrentChapterSpecialType(String statusMessage, int statusCode) throws BookOpenUnFinishedException {
        checkBookOpened();
        mBookPageFactory.setCurrentSpecialPageType(getCurrentChapterId(), statusCode);
        invalidate();
    }

    public BookProgress getBookProgress() throws BookOpenUnFinishedException {
        checkBookOpened();
        return mBookPageFactory.getBookProgress();
    }

    public String getCurrentChapterId() throws BookOpenUnFinishedException {
        checkBookOpened();
        return mBookPageFactory.getCurrentTocChapterId();
    }

    public int getCurrentChapterType() throws BookOpenUnFinishedException {
        checkBookOpened();
        return mBookPageFactory.getCurrentChapterType();
    }

    /**
     * Renders the whole view, background included, into a new RGB_565 bitmap, so transparency is
     * lost; it returns null before the first layout. selectWord calls it only for the side effect
     * of drawing.
     */
    public Bitmap getCurrentPageSnapshot() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public void refresh() {
        mBookPageFactory.refresh();
        invalidate();
    }

    // ------------------------------------- 书签和笔记 -------------------------------------

    public boolean onBackPressed() {
        // An edit mode of -1 is treated as no selection; any other value is consumed by leaving
        // selection mode.
        if (getEditSelectWordMode() != -1) {
            exitSelectWordMode();
            return true;
        }
        return false;
    }

    public void exitSelectWordMode() {
        // Clears the selection in the factory, then tells the help through onExistEditMode, which
        // does nothing by default.
        mBookPageFactory.clearMark();
        if (mNoteAndMarkHelp != null) {
            mNoteAndMarkHelp.onExistEditMode();
        }
        invalidate();
    }

    public int getEditSelectWordMode() {
        return mBookPageFactory.getEditTagMode();
    }

    /**
     * 长按: 选中点到的文字, 排出选区后由mNoteAndMarkHelp弹出选择菜单
     */
    private boolean selectWord(float x, float y) {
        // A result of 0 from checkMarkPoint means nothing is selected, and the long press then
        // does not consume the up.
        if (mBookPageFactory.checkMarkPoint(x, y) == 0) {
            return false;
        }
        mBookPageFactory.endMarkPoint(x, y);
        // 绘制一次, 选区的矩形在绘制时算出
        getCurrentPageSnapshot();
        if (mNoteAndMarkHelp != null) {
            // The popup gets the view size, the selection rectangle that the draw just computed,
            // and any note already on the selection.
            mNoteAndMarkHelp.showSelectPopupMenu(getWidth(), getHeight(), mBookPageFactory.getMarkBlockRect(),
                    mBookPageFactory.getCurSelectedNote());
        }
        invalidate();
        return true;
    }

    public void setSpecialBookNote(BookNote bookNote) {
        mBookPageFactory.setSpecialBookNote(bookNote);
        invalidate();
    }

    public BookNote getCurrentSelectedNote() {
        return mBookPageFactory.getCurSelectedNote();
    }

    public boolean addBookMark() {
        // The page is redrawn whatever the factory reports, and its result is passed back to the
        // caller.
        boolean added = mBookPageFactory.addBookMark();
        invalidate();
        return added;
    }

    public boolean deleteBookMarksInPage() {
        boolean deleted = mBookPageFactory.deleteBookMarks();
        invalidate();
        return deleted;
    }

    /**
     * 是否显示书签(翻页模式下显示)
     */
    public void switchBookMark(boolean isTure) {
        mBookPageFactory.setDrawBookMark(isTure);
        invalidate();
    }

    public boolean checkExistBookMarkInCurrentPage() {
        return mBookPageFactory.checkBookMark();
    }

    /**
     * True only when the factory reports chapter type -1000 and the help either is missing or
     * allows adding.
     */
    public boolean checkCanAddBookMarkInCurrentPage() {
        return mBookPageFactory.getCurrentChapterType() == -1000
                && (mNoteAndMarkHelp == null || mNoteAndMarkHelp.canAddBookMark());
    }

    public void reloadBookMarks() {
        mBookPageFactory.reloadBookMarks();
        invalidate();
    }

    public PositionInfo getCurPagePosition() {
        return mBookPageFactory.getCurPagePosition();
    }

    public PointF getCurrentPagePercentInChapter() {
        return mBookPageFactory.getCurrentPagePercentInChapter();
    }

    // ------------------------------------- 帮助类 -------------------------------------

    public void setActionListener(IActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setNoteAndMarkHelp(INoteAndMarkHelp noteAndMarkHelp) {
        mNoteAndMarkHelp = noteAndMarkHelp;
        mBookPageFactory.setNoteAndMarkHelp(noteAndMarkHelp);
    }

    public void setTypefaceHelp(ITypefaceHelp typefaceHelp) {
        mBookPageFactory.setTypefaceHelp(typefaceHelp);
    }

    public void setPageCountHelp(IPageCountHelp pageCountHelp) {
        mBookPageFactory.setPageCountHelp(pageCountHelp);
    }

    public void setOnClickBookImageListener(OnClickBookImageListener listener) {
        mOnClickBookImageListener = listener;
    }

    public void setPageScrollStateListener(PageScrollStateListener pageScrollStateListener) {
        mPageScrollStateListener = pageScrollStateListener;
    }

    /**
     * Child views and pooled holders belong to the old adapter, so all of them are dropped before
     * the relayout asks the new adapter for views.
     */
    public void setViewAdapter(ViewAdapter adapter) {
        mViewAdapter = adapter;
        removeAllViews();
        mRecycler.clear();
        requestLayout();
    }

    // ------------------------------------- 样式 -------------------------------------

    public void setReadBackgroundDrawable(Drawable backgroundDrawable) {
        setBackground(backgroundDrawable);
        // The factory gets page color 0, which as an ARGB int is fully transparent.
        mBookPageFactory.setPageBgColor(0);
        invalidate();
    }

    public void setReadBackgroundColor(int color) {
        // The same color goes to the view background and to the factory's page color.
        setBackgroundColor(color);
        mBookPageFactory.setPageBgColor(color);
        invalidate();
    }

    public void setTitleColor(int color) {
        mBookPageFactory.setTitleColor(color);
    }

    public void setTextColor(int textColor) {
        mBookPageFactory.setTextColor(textColor);
    }

    public void setStatusTextColor(int statusTextColor) {
        mBookPageFactory.setStatusTextColor(statusTextColor);
    }

    public void setHighlightColor(int color) {
        mBookPageFactory.setHighlightColor(color);
    }

    public void setSpecialHighlightColor(int color) {
        mBookPageFactory.setSpecialHighlightColor(color);
    }

    public void setTagUnderlineHeight(float tagUnderlineHeight) {
        mBookPageFactory.setTagUnderlineHeight(tagUnderlineHeight);
    }

    public void setStatusTextSize(float statusTextSize) {
        mBookPageFactory.setStatusTextSize(statusTextSize);
    }

    /**
     * 翻页模式的页边距(左, 上, 右, 下): 正文的边距, 也是特殊页面view的位置
     */
    public void setHorizontalPadding(int left, int top, int right, int bottom) {
        // The whole row is replaced, and the other mode's margins are kept until setFlipDirection
        // switches to that mode.
        mPageMargins[0] = new int[]{left, top, right, bottom};
        applyPageMargins();
    }

    /**
     * 滚动模式的页边距(左, 上, 右, 下)
     */
    public void setVerticalPadding(int left, int top, int right, int bottom) {
        // Kept in the second row and applied right away only when the view is in vertical mode.
        mPageMargins[1] = new int[]{left, top, right, bottom};
        applyPageMargins();
    }

    private void applyPageMargins() {
        boolean scroll = mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_VERTICAL;
        int[] m = mPageMargins[scroll ? 1 : 0];
        // Using |= makes every setter run even after an earlier one reports a change. For example,
        // if only the left side changes from 40 to 48, changed is true and the factory relays out
        // once.
        boolean changed = mBookPageFactory.setLeftPadding(m[0]);
        changed |= mBookPageFactory.setTopPadding(m[1]);
        changed |= mBookPageFactory.setRightPadding(m[2]);
        changed |= mBookPageFactory.setBottomPadding(m[3]);
        // 滚动模式下特殊页面从顶上排起(如NEBookPageFactory的锚点页), 上下边距只给正文
        setPadding(m[0], scroll ? 0 : m[1], m[2], scroll ? 0 : m[3]);
        if (changed) {
            mBookPageFactory.reLayout();
        }
    }

    public int getTextTopPadding() {
        return (int) mBookPageFactory.getTopPadding();
    }

    public boolean setChapterFirstPageToppadding(float topPadding) {
        return mBookPageFactory.setChapterFirstPageToppadding(topPadding);
    }

    public void setNormalImageFrameWidth(float width) {
        mBookPageFactory.setNormalImageFrameWidth(width);
    }

    public void setTitlePagePadding(float leftPadding, float topPadding, float rightPadding, float bottomPadding) {
        mBookPageFactory.setTitlePagePadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    public void setTitlePageLineGap(float gap) {
        mBookPageFactory.setTitlePageLineGap(gap);
    }

    public void setTitleAndDottedLineGap(float gap) {
        mBookPageFactory.setTitleAndDottedLineGap(gap);
    }

    public void setBookMarkIcon(Drawable icon) {
        mBookPageFactory.setBookMarkIcon(icon);
    }

    /**
     * 下拉添加书签时的图标
     */
    public void setBookMarkAnimIcon(Bitmap startAnimIcon, Bitmap endAnimIcon) {
        mBookMarkStartAnimIcon = startAnimIcon;
        mBookMarkEndAnimIcon = endAnimIcon;
    }

    public void setLeftTextSelectCursor(Drawable cursor) {
        mBookPageFactory.setLeftTextSelectCursor(cursor);
    }

    public void setRightTextSelectCursor(Drawable cursor) {
        mBookPageFactory.setRightTextSelectCursor(cursor);
    }

    public void setMarkIcon(Drawable icon) {
        mBookPageFactory.setMarkIcon(icon);
    }

    public void setPageNoteIcon(Drawable icon) {
        mBookPageFactory.setPageNoteIcon(icon);
    }

    public void setCommentIcon(Bitmap icon) {
        mBookPageFactory.setCommentIcon(icon);
    }

    public void setNormalImageWidthColor(int color) {
        mBookPageFactory.setNormalImageWidthColor(color);
    }

    public void setSearchColor(int color) {
        mBookPageFactory.setSearchColor(color);
    }

    public void setLinkColor(int color) {
        mBookPageFactory.setLinkColor(color);
    }

    public void setTitlePageBg(int titlePageBg) {
        mBookPageFactory.setTitlePageBg(titlePageBg);
    }

    public void setImageShadowColor(int color) {
        mBookPageFactory.setImageShadowColor(color);
    }

    public void setBookImageShadowEnabled(boolean imageShadowEnabled) {
        mBookPageFactory.setImageNeedShadow(imageShadowEnabled);
    }

    public void setMarkColor(int color) {
        mBookPageFactory.setMarkColor(color);
    }

    public void setSelectedColor(int color) {
        mBookPageFactory.setSelectedColor(color);
    }

    public void setLiDotBitmap(Bitmap bitmap) {
        mBookPageFactory.setLiDotBitmap(bitmap);
    }

    public void setLineSpaceFactor(int factor) {
        // Text metrics change the line breaks, so this setter and the next two relay out at once;
        // setTextIndentEnabled and the color setters here do not.
        mBookPageFactory.setLineSpaceFactor(factor);
        mBookPageFactory.reLayout();
    }

    public void setTextSize(float textSize) {
        mBookPageFactory.setTextSize(textSize);
        mBookPageFactory.reLayout();
    }

    public void setLineSpace(float lineSpace) {
        mBookPageFactory.setLineSpace(lineSpace);
        mBookPageFactory.reLayout();
    }

    public void setTextIndentEnabled(boolean enabled) {
        mBookPageFactory.setTextIndentEnabled(enabled);
    }

    public void setFlipDirection(int pageFlipDirection) {
        // The field changes first so applyPageMargins picks the new mode's margins. LayoutManager
        // and the factory then learn the mode, and the children are laid out again.
        mFlipDirection = pageFlipDirection;
        applyPageMargins();
        mLayoutManager.setPageFlipDirection(pageFlipDirection);
        mBookPageFactory.setFlipDirection(pageFlipDirection);
        requestLayout();
    }

    /**
     * 翻页动画: 0无, 1滑动, 2平移, 3淡出
     */
    public void setPageAnimation(int pageAnimation) {
        mPageAnimation = pageAnimation;
        // Before the view has a size only the value is stored, and onSizeChanged builds the
        // animation later.
        createPageAnimation();
    }

    public void setSurfaceFormat(int format) {
        // 带透明度的格式用32位的书页图片
        mPageBitmapConfig = format == PixelFormat.RGBA_8888 || format == PixelFormat.TRANSLUCENT
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // Dropping the bitmaps makes the next turn create them in the new config.
        mCurPageBitmap = null;
        mOtherPageBitmap = null;
    }

    public void setLeftRightAllNextPageClickEnabled(boolean enabled) {
        // The flag is stored so that animations built later get it too.
        mLeftRightAllNextPageClickEnabled = enabled;
        if (mAnimation != null) {
            mAnimation.setLeftRightAllNextPageClick(enabled);
        }
    }

    public void setPageUnavailableHeight(int pageUnavailableHeight) {
        mBookPageFactory.setPageUnavailableHeight(pageUnavailableHeight);
    }

    // ------------------------------------- 特殊页面 -------------------------------------

    public int addSpecialChapter(int pageType, int specialLayoutHigh, byte specialType) {
        return mBookPageFactory.generateSpecialViewChapter(pageType, specialLayoutHigh, specialType);
    }

    public int addSpecialChapter(int pageType, int specialLayoutHigh, int paddingTop, byte specialType) {
        return mBookPageFactory.generateSpecialViewChapter(pageType, specialLayoutHigh, paddingTop, specialType);
    }

    public boolean hasSpecialChapter(int pageType, int statusCode) {
        // The factory takes the status code first and the page type second, the reverse of this
        // method's order.
        return mBookPageFactory.hasSpecialChapter(statusCode, pageType);
    }

    public int addSpecialParagraph(int paragraphIndex, byte specialType) {
        return mBookPageFactory.addSpecialParagraph(paragraphIndex, specialType);
    }

    public int hasSpecialParagraph(int paragraphIndex, byte specialType) {
        return mBookPageFactory.hasSpecialParagraph(paragraphIndex, specialType);
    }

    public int removeSpecialParagraph(int paragraphIndex, byte specialType) {
        return mBookPageFactory.removeSpecialParagraph(paragraphIndex, specialType);
    }

    public void notifySpecialParagraphUpdated(int paragraphIndex, int specialHeight) {
        mBookPageFactory.refreshCurrentChapterData(true);
        requestLayout();
        invalidate();
    }

    public int getSpecialViewCount() {
        // The attached child views are the special-page views.
        return getChildCount();
    }

    /**
     * 特殊view超出书页高度的部分, 没有超出时为0
     */
    public int checkChildOverParentSize(View specialView) {
        // Compares the measured height with the height inside the padding. With a view 2000 tall
        // and padding 100 top and bottom, a 1900 child gives 100 and a 1700 child gives 0.
        int over = specialView.getMeasuredHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
        return over > 0 ? over : 0;
    }

    public void onSpecialPageLengthChanged(View view) {
        requestLayout();
    }

    public String getClickViewChapterId() {
        return mClickViewChapterId;
    }

    public void cancelPageScroll() {
        // Any animation is stopped before the listener hears state 0; nowhere else in this class
        // is the scroll state listener called.
        if (mAnimation != null) {
            mAnimation.abortAnimation();
        }
        if (mPageScrollStateListener != null) {
            mPageScrollStateListener.onScrollStateChanged(0);
        }
    }

    // ------------------------------------- 绘制和触摸 -------------------------------------

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is ignored. A real size invalidates the factory layout, the page bitmaps and
        // the animation, which was built for the old width and height.
        if (w > 0 && h > 0) {
            mBookPageFactory.setSize(w, h);
            mCurPageBitmap = null;
            mOtherPageBitmap = null;
            createPageAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the default measuring, LayoutManager takes its measure specs from this view for
        // the children.
        mLayoutManager.setMeasureSpecsFrom(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out only once a book is open, an adapter is set and the factory has a
        // page list.
        if (mIsBookOpened && mViewAdapter != null && mBookPageFactory.getPageRecycle() != null) {
            mLayoutManager.onLayoutChildren(mRecycler, mState);
            // 翻页模式下页的位置从0起, view显示在左内边距处
            for (int i = 0; mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_HORIZONTAL && i < getChildCount(); i++) {
                // Each layout pass shifts the children by the left padding, on top of the
                // positions LayoutManager just set.
                getChildAt(i).offsetLeftAndRight(getPaddingLeft());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsBookOpened) {
            return;
        }
        // During a turn the animation draws from the bitmaps; otherwise the factory draws the
        // current page directly.
        if (mAnimation != null && mAnimation.isAnimStart()) {
            mAnimation.Render(canvas);
        } else {
            mBookPageFactory.onDraw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 子view(特殊页面)由书页的绘制通过drawSpecialView画出
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before any child gets the event, so getClickViewChapterId already holds the
        // chapter when a special view's click handler runs.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 记下点到的特殊页面view所在的章节
            mClickViewChapterId = null;
            // The walk goes from the top-most child down and stops at the first hit; children
            // without a holder are skipped.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                ViewHolder holder = LayoutManager.getChildViewHolderInt(child);
                if (holder != null && event.getX() >= child.getLeft() && event.getX() < child.getRight()
                        && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
                    mClickViewChapterId = holder.getChapterId();
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_VERTICAL) {
            // 滚动模式下从特殊页面view开始的竖直拖动也由书页滚动, 点击仍给view
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A child may consume the down so that onTouchEvent never sees it, so the gesture
                // state is reset here and a later intercepted drag is measured from this point.
                mDownX = event.getX();
                mDownY = mLastY = event.getY();
                mLongPressed = false;
                mReachedEnd = 0;
            }
            // 拖过了点击的范围时接过来, 这次移动也滚动
            boolean drag = event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - mDownY) > getHeight() / 20f;
            // Only a move more than 1/20 of the height from the down is intercepted, for example
            // 54 px on a view 1080 tall. That move goes to onTouchEvent here so it scrolls too.
            return drag && onTouchEvent(event);
        }
        // 翻页模式下前后页的view露在左右内边距处: 点在那里时由书页处理
        return mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_HORIZONTAL && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (event.getX() < getPaddingLeft() || event.getX() >= getWidth() - getPaddingRight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBookOpened) {
            return super.onTouchEvent(event);
        }
        // In pageMode every event also goes to mAnimation at the end, after this method's own
        // handling.
        boolean pageMode = mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_HORIZONTAL && mAnimation != null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = mLastY = event.getY();
                mLongPressed = false;
                mReachedEnd = 0;
                postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move past 1/20 of the width or height, for example 54 px on a view 1080 wide,
                // makes the gesture a drag and cancels the pending long press.
                if (Math.abs(event.getX() - mDownX) > getWidth() / 20f || Math.abs(event.getY() - mDownY) > getHeight() / 20f) {
                    removeCallbacks(mLongPressRunnable);
                }
                if (mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_VERTICAL) {
                    // The delta is the last Y minus the new Y, so dragging the finger up gives a
                    // positive value, which scrolls toward the end of the book.
                    int reachedEnd = scrollPagesToEnd((int) (mLastY - event.getY()));
                    // Only a nonzero result is kept, so reaching an end once during the drag is
                    // remembered until the up even if later moves scroll again.
                    if (reachedEnd != 0) {
                        mReachedEnd = reachedEnd;
                    }
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                // After a long press selected text, the up only cancels the animation and returns.
                // No tap, turn or onTouchUp follows, and mAnimation never receives this up.
                if (mLongPressed) {
                    if (pageMode) {
                        mAnimation.cancel();
                    }
                    return true;
                }
                boolean isTap = Math.abs(event.getX() - mDownX) <= getWidth() / 20f
                        && Math.abs(event.getY() - mDownY) <= getHeight() / 20f;
                // 点在菜单区、图片或状态栏上时不翻页
                if (isTap && onClick(event.getX(), event.getY()) && pageMode) {
                    // The tap was handled here, so the animation is cancelled before it gets this
                    // up in doTouchEvent below.
                    mAnimation.cancel();
                } else if (!isTap && mReachedEnd != 0) {
                    // A drag that hit an end of the book is reported once at the up through
                    // turnPage with no page: 2 calls reachToLastPageEnd and 1 calls
                    // reachToFirstPageTop.
                    turnPage(mReachedEnd, false);
                }
                if (mActionListener != null) {
                    mActionListener.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                break;
            default:
                break;
        }
        if (pageMode) {
            mAnimation.doTouchEvent(event);
        }
        return true;
    }

    /**
     * 处理一次点击, 已处理时返回true; 翻页模式下左右两侧的点击交给翻页动画
     */
    private boolean onClick(float x, float y) {
        // The checks run in order, the app's status area first, then images or comments, then the
        // areas of the current mode, and the first match wins.
        if (mActionListener != null && mActionListener.checkClickStatusInfo(x, y)) {
            return true;
        }
        // A result of 1 counts only when an image listener is set; otherwise the tap falls through
        // to the mode checks.
        if (mBookPageFactory.checkClickCommentOrPicture(x, y) == 1 && mOnClickBookImageListener != null) {
            Rect rect = mBookPageFactory.getSelectBitmapRect();
            mOnClickBookImageListener.onClickBookImage(rect, mBookPageFactory.getSelectBitmap(),
                    mBookPageFactory.getSelectImageExplain(), mBookPageFactory.isSelectBitmapClip(),
                    mBookPageFactory.getSelectBitmapPath(), mBookPageFactory.getCurrentChapterImageInfos());
            return true;
        }
        if (mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_VERTICAL) {
            if (mActionListener != null) {
                // 0: the menu; Integer.MIN_VALUE: nothing; any other value scrolls by it
                int offset = mActionListener.clickPageForScroll(x, y, getWidth(), getHeight());
                if (offset == 0) {
                    mActionListener.onMenuSwitch();
                } else if (offset != Integer.MIN_VALUE) {
                    // A click that cannot scroll at an end of the book is reported at once rather
                    // than at the up.
                    int reachedEnd = scrollPagesToEnd(offset);
                    if (reachedEnd != 0) {
                        turnPage(reachedEnd, false);
                    }
                }
            }
            // Taps in vertical mode are always consumed.
            return true;
        }
        // The width is split into thirds. On a view 1080 wide the band from 360 to 720, both ends
        // excluded, toggles the menu.
        float third = getWidth() / 3f;
        if (x > third && x < third * 2) {
            if (mActionListener != null) {
                mActionListener.onMenuSwitch();
            }
            return true;
        }
        // Without an animation the side taps turn pages here. For example, x = 900 is at or past
        // 720 and calls nextPage, while x = 100 calls prevPage unless both sides go forward. With
        // an animation, false is returned so the up reaches mAnimation.
        if (mAnimation == null) {
            if (x >= third * 2 || mLeftRightAllNextPageClickEnabled) {
                nextPage();
            } else {
                prevPage();
            }
        }
        return false;
    }

    // LayoutManager在同一个包中, 由它来挂上和取下特殊页面的view
    @Override
    protected void detachViewFromParent(int index) {
        super.detachViewFromParent(index);
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    // ------------------------------------- IRenderPage -------------------------------------

    @Override
    public int drawSpecialPage(Canvas canvas, PrisPageInfo pageInfo) {
        ViewHolder holder = pageInfo.getViewHolder();
        // Pages that the factory draws itself have no holder and report height 0.
        if (holder == null || holder.itemView == null) {
            return 0;
        }
        canvas.save();
        // 翻页模式下特殊页面画在当前这一页上, 滚动模式下画在它排好的位置
        if (mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_VERTICAL) {
            canvas.translate(holder.itemView.getLeft(), holder.itemView.getTop());
        } else {
            canvas.translate(getPaddingLeft(), getPaddingTop());
        }
        holder.itemView.draw(canvas);
        canvas.restore();
        return holder.itemView.getHeight();
    }

    @Override
    public void renderCurrentPage() {
        // postInvalidate lets the factory ask for a redraw from any thread.
        postInvalidate();
    }

    @Override
    public void removePages(int start, int end) {
        // The loop goes from end down to start, so removing one page does not shift the indexes
        // still to be removed, and indexes at or past the page count are skipped. For example,
        // start 2 and end 4 with 3 pages removes only index 2.
        for (int i = end; i >= start; i--) {
            if (i < mRecycler.getChildCount()) {
                mLayoutManager.removeAndRecyclePageAt(i, mRecycler);
            }
        }
    }

    @Override
    public void requestLayoutPage() {
        // Posted to the view's message queue, so the layout and redraw run on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    @Override
    public void scrollBy(int x, int y) {
        // The view itself never scrolls. The page list moves along the axis of the current mode,
        // and the other argument is ignored.
        scrollPages(mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_VERTICAL ? y : x);
        invalidate();
    }

    /**
     * 滚动书页, 返回滚动的距离; 滚动模式下屏幕中间的页成为当前页, 和翻页一样告诉应用
     */
    private int scrollPages(int delta) {
        if (!mIsBookOpened || mBookPageFactory.getPageRecycle() == null) {
            return 0;
        }
        // LayoutManager returns how far it actually moved; scrollPagesToEnd reads 0 as blocked.
        int scrolled = mLayoutManager.scrollBy(delta, mRecycler, mState);
        // The page at the view's center becomes current, and a nonzero result from setCurrentPage
        // is reported as a page switch.
        if (mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_VERTICAL && mBookPageFactory.setCurrentPage(
                mRecycler.findItemByPosition(mBookPageFactory.clickPagePositionOnScrollMode(getWidth() / 2f, getHeight() / 2f))) != 0) {
            notifyPageSwitch();
        }
        return scrolled;
    }

    /**
     * 滚动模式下点击或拖动滚动书页; 在书的头或尾滚不动时返回翻页的方向(1上一页, 2下一页), 否则返回0
     */
    private int scrollPagesToEnd(int dy) {
        // The view redraws even when nothing moved.
        invalidate();
        // A delta of 0 or any real movement returns 0, so only a blocked scroll is checked for an
        // end.
        if (dy == 0 || scrollPages(dy) != 0) {
            return 0;
        }
        // 边上的页还没排好(它的章节刚加载完)时不算到了头或尾
        PrisPageInfo edge = dy > 0 ? mRecycler.getLastItem() : mRecycler.getFirstItem();
        if (edge == null || !edge.isLayouted()) {
            return 0;
        }
        // 书尾的页可能到不了屏幕中间: 滚到书尾时最后一页成为当前页, 书读完的进度记在那里
        if (dy > 0 && mBookPageFactory.isLastPage() && mBookPageFactory.setCurrentPage(edge) != 0) {
            notifyPageSwitch();
        }
        // For example, dy = 30 on the last page gives 2, and dy = -30 gives 1 only when the
        // factory is on its first page, otherwise 0.
        return dy > 0 ? (mBookPageFactory.isLastPage() ? 2 : 0) : (mBookPageFactory.isFirstPage() ? 1 : 0);
    }

    @Override
    public void drawSpecialView(Canvas canvas) {
        // This calls ViewGroup's dispatchDraw and skips this class's empty override; it is the one
        // path that runs the normal child drawing.
        super.dispatchDraw(canvas);
    }

    /**
     * 书页列表(来自NEBookPageFactory)和特殊页面view的回收池
     */
    public final class Recycler {
        /**
         * Holders taken off during the current layout, reused only for the same content.
         */
        private final List<ViewHolder> mAttachedScrap = new ArrayList<ViewHolder>();
        /**
         * Reset holders, matched only by view type and bound again when reused.
         */
        private final List<ViewHolder> mRecycledViews = new ArrayList<ViewHolder>();

        /**
         * Reads the factory's list on every call. onLayout and scrollPages check it for null
         * before using it.
         */
        @SuppressWarnings("unchecked")
        private Recycle<PrisPageInfo> pages() {
            return mBookPageFactory.getPageRecycle();
        }

        public int getChildCount() {
            return pages().getChildCount();
        }

        public PrisPageInfo findItemByPosition(int position) {
            return pages().findItemByPosition(position);
        }

        public PrisPageInfo findCurrentItem() {
            return pages().findCurrentItem();
        }

        public boolean isEmpty() {
            return pages().isEmpty();
        }

        public int findItemIndex(PrisPageInfo info) {
            return pages().findItemIndex(info);
        }

        public int getChapterIndex(PrisPageInfo info) {
            return pages().getChapterIndex(info);
        }

        public PrisPageInfo getFirstItem() {
            return pages().getFirstItem();
        }

        public PrisPageInfo getLastItem() {
            return pages().getLastItem();
        }

        public PrisPageInfo getItemForPosition(int position) {
            return pages().getItemForPosition(position);
        }

        public PrisPageInfo removeItemByPosition(int position) {
            return pages().removeItemByPosition(position);
        }

        /**
         * 书页和它的特殊页面view一起移动
         */
        public int offsetItem(int position, int offset) {
            // The page's view moves along the axis of the current mode, the page moves in the
            // factory's list, and the list's return value is passed back.
            PrisPageInfo page = findItemByPosition(position);
            if (page != null && page.getViewHolder() != null && page.getViewHolder().itemView != null) {
                if (mFlipDirection == ReadBookView.PAGE_FLIP_DIRECTION_VERTICAL) {
                    page.getViewHolder().itemView.offsetTopAndBottom(offset);
                } else {
                    page.getViewHolder().itemView.offsetLeftAndRight(offset);
                }
            }
            return pages().offsetItem(position, offset);
        }

        public Iterator<PrisPageInfo> iterator() {
            return pages().iterator();
        }

        /**
         * 特殊页面的view: 先从本次布局的scrap中取同一内容的, 再从回收池取同类型的重新绑定,
         * 都没有时由ViewAdapter创建; 书页自己画的页(正文, 加载中等)没有view, 返回null
         */
        @SuppressWarnings("unchecked")
        public ViewHolder getViewHolder(int type, int position, int relatedIndex, String chapterId, int paragraphIndex, byte specialType) {
            // A base-type page with special type 0 has no view. For example, a base type with
            // specialType 3 gets view type 3, and any nonzero special type wins over the page
            // type.
            if (mViewAdapter == null || (TextChapterBase.isBaseType(type) && specialType == 0)) {
                return null;
            }
            int viewType = specialType != 0 ? specialType : type;
            for (int i = 0; i < mAttachedScrap.size(); i++) {
                ViewHolder holder = mAttachedScrap.get(i);
                // A scrap match needs the same view type, position, paragraph and chapter id and a
                // holder that is still valid; a null chapter id never matches.
                if (holder.mItemViewType == viewType && holder.mPosition == position
                        && holder.mParagraph == paragraphIndex && chapterId != null && chapterId.equals(holder.mChapterId)
                        && !holder.isInvalid()) {
                    mAttachedScrap.remove(i);
                    // Cleared so the holder no longer counts as scrap.
                    holder.setScrapContainer(null);
                    return holder;
                }
            }
            ViewHolder holder = null;
            // The first pooled holder of the view type is taken.
            for (int i = 0; i < mRecycledViews.size(); i++) {
                if (mRecycledViews.get(i).mItemViewType == viewType) {
                    holder = mRecycledViews.remove(i);
                    break;
                }
            }
            if (holder == null) {
                // New views get SpecialLayoutParams that copy any params the view brought;
                // otherwise the width is match_parent and the height wrap_content.
                holder = mViewAdapter.createViewHolder(BookPageView.this, type, paragraphIndex, viewType);
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                SpecialLayoutParams specialLp = lp == null
                        ? new SpecialLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        : new SpecialLayoutParams(lp);
                holder.itemView.setLayoutParams(specialLp);
            }
            ((SpecialLayoutParams) holder.itemView.getLayoutParams()).mViewHolder = holder;
            // Holders from the pool or the adapter are bound here, while a scrap hit keeps its
            // earlier binding.
            mViewAdapter.onBindViewHolder(holder, position, relatedIndex, chapterId, paragraphIndex);
            return holder;
        }

        public void scrapView(View view) {
            // The view must carry a ViewHolder.
            ViewHolder holder = LayoutManager.getChildViewHolderInt(view);
            holder.setScrapContainer(this);
            mAttachedScrap.add(holder);
        }

        public void unscrapView(ViewHolder holder) {
            mAttachedScrap.remove(holder);
            holder.setScrapContainer(null);
        }

        public void recycleView(View view) {
            ViewHolder holder = LayoutManager.getChildViewHolderInt(view);
            if (holder != null) {
                recycleViewHolderInternal(holder);
            }
        }

        public void recycleViewHolderInternal(ViewHolder holder) {
            // A scrap holder leaves the scrap first, and is then reset and pooled.
            if (holder.isScrap()) {
                holder.unScrap();
            }
            holder.resetInternal();
            mRecycledViews.add(holder);
        }

        void clear() {
            // Only the holder lists are dropped, because the pages belong to the factory.
            mAttachedScrap.clear();
            mRecycledViews.clear();
        }
    }

    /**
     * 布局时书页和特殊view的尺寸
     */
    public final class State {
        /**
         * 没有view的书页: 宽为书页宽, 高由排版求出
         */
        public void measurePageSize(PrisPageInfo pageInfo) {
            // The available height is the view height inside the top and bottom padding, for
            // example 1920 - 120 - 80 = 1720.
            mBookPageFactory.measurePageContentSize(pageInfo, getHeight() - getPaddingTop() - getPaddingBottom());
        }

        public boolean shouldMeasureChild(View child, int widthSpec, int heightSpec, SpecialLayoutParams lp) {
            // A child is measured again when it asked for layout, when its width differs from the
            // spec, or when either dimension is not match_parent. The default params, wrap_content
            // in height, therefore measure every time.
            return child.isLayoutRequested()
                    || child.getMeasuredWidth() != View.MeasureSpec.getSize(widthSpec)
                    || lp.width != ViewGroup.LayoutParams.MATCH_PARENT
                    || lp.height != ViewGroup.LayoutParams.MATCH_PARENT;
        }

        /**
         * 特殊view比书页高时告诉应用
         */
        public void ifChildOverParentSize(PrisPageInfo pageInfo) {
            // The page must have a holder with a view.
            View view = pageInfo.getViewHolder().itemView;
            int over = checkChildOverParentSize(view);
            // Only a positive overflow is reported, and only when a listener is set.
            if (over > 0 && mActionListener != null) {
                mActionListener.onSpecialViewOverSize(view.getWidth(), view.getHeight(),
                        pageInfo.getType(), view, pageInfo.mIndex);
            }
        }
    }
}
