package com.cydanex.commonreader.view;

import android.view.View;
import android.view.ViewGroup;

import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.log.NTLog;

import java.util.Iterator;

/**
 * Measures and positions the page views within a BookPageView and decides when page views
 * that are no longer visible get recycled.
 */
public class LayoutManager {
    private static final String TAG = "LayoutManager";
    private int mHeightMode;
    private int mWidthMode;
    private int mHeight;
    private int mWidth;
    int ORIENTATION_HORIZONTAL = 0;
    int ORIENTATION_VERTICAL = 1;
    private int mOrientation = ORIENTATION_VERTICAL;
    final AnchorInfo mAnchorInfo = new AnchorInfo();
    private LayoutState mLayoutState;
    private final LayoutChunkResult mLayoutChunkResult = new LayoutChunkResult();
    private BookPageView mBookPageView;

    public LayoutManager() {

    }

    public void setPageFlipDirection(int dir) {
        mOrientation = dir;
    }

    public static int chooseSize(int spec, int desired, int min) {
        final int mode = View.MeasureSpec.getMode(spec);
        final int size = View.MeasureSpec.getSize(spec);
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return size;
            case View.MeasureSpec.AT_MOST:
                // AT_MOST takes the desired size raised to at least min, capped by the spec size.
                return Math.min(size, Math.max(desired, min));
            case View.MeasureSpec.UNSPECIFIED:
            default:
                return Math.max(desired, min);
        }
    }


    /**
     * Lays out the pages from the anchor towards the end and then towards the start.
     *
     * @param recycler
     * @param state
     */
    public void onLayoutChildren(BookPageView.Recycler recycler, BookPageView.State state) {
        ensureLayoutState();
        if (!mAnchorInfo.mValid) {
            mAnchorInfo.reset();
            updateAnchorInfoForLayout(recycler, mAnchorInfo);
            mAnchorInfo.mValid = true;
        }
        // All attached views are detached first so the fill below can reattach them in the new
        // order; views of invalid holders are removed outright.
        detachAndScrapAttachedViews(recycler);


        int startOffset = 0;
        int endOffset;

        //fill from anchor to end
        updateLayoutStateToFillEnd(mAnchorInfo);
        mLayoutState.mExtra = 0;
        fill(recycler, mLayoutState, state);
        // The end state is saved here because the start fill overwrites mLayoutState and a second
        // end fill may need to continue from it.
        endOffset = mLayoutState.mOffset;
        final int lastElement = mLayoutState.mCurrentPosition;
        if (mLayoutState.mAvailable > 0) {
            // Space left unfilled at the end is given to the start fill as extra, so a short tail
            // still fills the screen from the other side.
            startOffset += mLayoutState.mAvailable;
        }

        //fill from anchor to start
        updateLayoutStateToFillStart(mAnchorInfo);
        mLayoutState.mExtra = startOffset;
        // The anchor page was already laid out by the end fill, so the start fill begins one
        // position before it.
        mLayoutState.mCurrentPosition += mLayoutState.mItemDirection;
        fill(recycler, mLayoutState, state);
        if (mLayoutState.mAvailable > 0) {
            // space left at the start is handed over to the end
            int extraForEnd = mLayoutState.mAvailable;
            updateLayoutStateToFillEnd(lastElement, endOffset);
            mLayoutState.mExtra = extraForEnd;
            fill(recycler, mLayoutState, state);
        }

        // Pages the fills did not reach (put in out of view when their chapter loaded) have no
        // place to scroll from: they are dropped, as a scroll drops the pages it leaves, and the
        // next scroll brings them in again.
        for (int i = recycler.getChildCount() - 1; i >= 0; i--) {
            if (!recycler.findItemByPosition(i).isLayouted()) {
                removeAndRecyclePageAt(i, recycler);
            }
        }

        // The anchor only counts for this pass; the next layout computes a fresh one.
        mAnchorInfo.reset();
    }

    /**
     * Returns whether the pages are currently laid out vertically.
     */
    private boolean isVerticalLayout() {
        return mOrientation == ORIENTATION_VERTICAL;
    }

    public void setBookPageView(BookPageView bookPageView) {
        mBookPageView = bookPageView;
    }

    public int getEndPadding() {
        return isVerticalLayout() ? (mBookPageView != null ? mBookPageView.getPaddingBottom() : 0) :
                (mBookPageView != null ? mBookPageView.getPaddingRight() : 0);
    }

    /**
     * Gets the end edge of the BookPageView
     */
    public int getEndAfterPadding() {
        // In horizontal mode the range spans two widths, from -mWidth to mWidth, so neighbouring
        // pages on both sides can be laid out.
        return isVerticalLayout() ? mHeight - (mBookPageView != null ? mBookPageView.getPaddingBottom() : 0) :
                mWidth * 2 - (mBookPageView != null ? mBookPageView.getPaddingRight() : 0);
    }

    /**
     * Gets the padding at the start of the BookPageView
     */
    public int getStartPadding() {
        return isVerticalLayout() ? (mBookPageView != null ? mBookPageView.getPaddingTop() : 0) :
                (mBookPageView != null ? mBookPageView.getPaddingLeft() : 0);
    }

    /**
     * Gets the start edge of the BookPageView
     */
    public int getStartAfterPadding() {
        return isVerticalLayout() ? ((mBookPageView != null ? mBookPageView.getPaddingTop() : 0))
                : -mWidth + (mBookPageView != null ? mBookPageView.getPaddingLeft() : 0);

    }

    public int getStartAfterPadding(PrisPageInfo prisPageInfo) {
        // A page's own type decides the start edge in vertical mode: normal pages start at the
        // text top, others at the padding.
        return isVerticalLayout() ? (prisPageInfo.isNormalPage() ? getTextStart() : getStartAfterPadding()) :
                -mWidth + (mBookPageView == null ? 0 : mBookPageView.getPaddingLeft());
    }

    /**
     * @return text start, the text top padding of the BookPageView
     */
    public int getTextStart() {
        return mBookPageView == null ? 0 : mBookPageView.getTextTopPadding();
    }


    public int getPaddingLeft() {

        return mBookPageView != null ? mBookPageView.getPaddingLeft() : 0;
    }


    public int getPaddingRight() {
        return mBookPageView != null ? mBookPageView.getPaddingRight() : 0;
    }


    public int getPaddingTop() {
        return mBookPageView != null ? mBookPageView.getPaddingTop() : 0;
    }


    public int getPaddingBottom() {
        return mBookPageView != null ? mBookPageView.getPaddingBottom() : 0;
    }

    public int getEnd() {
        // Matches getEndAfterPadding without padding: the height, or two widths in horizontal
        // mode.
        return mOrientation == ORIENTATION_VERTICAL ? mHeight : mWidth * 2;
    }

    public int getWidthMode() {
        return mWidthMode;
    }

    public int getHeightMode() {
        return mHeightMode;
    }


    public int getWidth() {
        return mWidth;
    }


    public int getHeight() {
        return mHeight;
    }

    public int getChildViewCount() {
        return mBookPageView != null ? mBookPageView.getChildCount() : 0;
    }

    public View getChildAt(int index) {
        return mBookPageView != null ? mBookPageView.getChildAt(index) : null;
    }

    public void removeViewAt(int index) {
        final View child = getChildAt(index);
        if (child != null) {
            mBookPageView.removeViewAt(index);
        }

    }

    /**
     * Detaches a view from the BookPageView.
     * <p>
     * Detaching a view should be ONLY used for the purposes of quickly reattaching
     * (reattaching should happen within the current layout pass), or permanently removing a
     * view, (which typically is coupled with a call to
     * BookPageView.Recycler to send the view to the recycled view pool).
     *
     * @param index The index of the view in the list of children
     * @see #attachView(View, int)
     */
    public void detachViewAt(int index) {
        detachViewInternal(index);
    }

    public int getPageStart(PrisPageInfo prisPageInfo) {
        return mOrientation == ORIENTATION_HORIZONTAL ? prisPageInfo.getLeft() : prisPageInfo.getTop();
    }

    public int getPageEnd(PrisPageInfo prisPageInfo) {
        return mOrientation == ORIENTATION_HORIZONTAL ? prisPageInfo.getLeft() + prisPageInfo.getPageWidth() : prisPageInfo.getTop() + prisPageInfo.getPageHeight();
    }

    private void detachViewInternal(int index) {
        final View view = getChildAt(index);
        if (view != null) {
            ViewHolder viewHolder = getChildViewHolderInt(view);
            if (viewHolder != null) {
                // mark the holder as temporarily detached
                viewHolder.addFlags(256);
            }
            mBookPageView.detachViewFromParent(index);
        }
    }

    public void detachAndScrapAttachedViews(BookPageView.Recycler recycler) {
        final int childCount = getChildViewCount();
        // Runs from the last child down, so removing or detaching a view leaves the lower indexes
        // in place.
        for (int i = childCount - 1; i >= 0; i--) {
            final View v = getChildAt(i);
            scrapOrRecycleView(recycler, i, v);
        }
        final int pageCount = recycler.getChildCount();
        // Every page loses its holder here, so layoutChunk must ask the recycler for a holder
        // again during the fill.
        for (int i = 0; i < pageCount; i++) {
            recycler.findItemByPosition(i).setViewHolder(null);
        }
    }

    private void scrapOrRecycleView(BookPageView.Recycler recycler, int index, View view) {
        final ViewHolder viewHolder = getChildViewHolderInt(view);
        // Only invalid holders that are not removed are recycled at once; everything else stays in
        // scrap for reuse within this layout.
        if (viewHolder.isInvalid() && !viewHolder.isRemoved()) {
            removeViewAt(index);
            recycler.recycleViewHolderInternal(viewHolder);
        } else {
            detachViewAt(index);
            recycler.scrapView(view);
        }
    }

    static ViewHolder getChildViewHolderInt(View child) {
        // Every child is expected to carry SpecialLayoutParams; the cast fails otherwise.
        return child == null ? null : ((SpecialLayoutParams) child.getLayoutParams()).getViewHolder();
    }

    /**
     * Calculate a MeasureSpec value for measuring a child book's view in one dimension.
     *
     * @param parentSize The size of the parent bookView in the dimension being measured.
     * @param parentMode The measurement spec mode of the parent bookView for this dimension.
     * @param padding    The padding contributed by the parent for the child in this dimension.
     * @param childSize  The size of the child view that was set in its LayoutParams, or
     *                   a MATCH_PARENT or WRAP_CONTENT value.
     * @return a MeasureSpec value for the child view
     */
    public static int getChildMeasureSpec(int parentSize, int parentMode, int padding,
                                          int childSize) {
        // The space left for the child never goes below zero, even when padding and margins exceed
        // the parent size.
        int size = Math.max(0, parentSize - padding);
        int resultSize = 0;
        int resultMode = 0;

        if (childSize >= 0) {
            // Child wanted a specific size... so be it
            resultSize = childSize;
            resultMode = View.MeasureSpec.EXACTLY;
        } else if (childSize == ViewGroup.LayoutParams.MATCH_PARENT) {
            // Child wants to be our size, unless our size is unspecified
            if (parentMode == View.MeasureSpec.AT_MOST || parentMode == View.MeasureSpec.EXACTLY) {
                resultSize = size;
                resultMode = parentMode;
            } else {
                // Under an UNSPECIFIED parent, MATCH_PARENT has no size to take, so the child
                // measures itself.
                resultSize = 0;
                resultMode = View.MeasureSpec.UNSPECIFIED;
            }
        } else if (childSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Child wants to determine its own size
            resultSize = 0;
            resultMode = View.MeasureSpec.UNSPECIFIED;
        }
        return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    int scrollBy(int dx, BookPageView.Recycler recycler, BookPageView.State state) {
        // Without pages there is nothing to move, so no distance is consumed.
        if (dx == 0 || recycler.getChildCount() == 0) {
            return 0;
        }
        ensureLayoutState();
        final int layoutDirection = dx > 0 ? 1 : -1;
        final int absDx = Math.abs(dx);
        updateLayoutState(layoutDirection, absDx, recycler);
        // The distance already covered by laid out pages plus the newly filled space is how far
        // the content may move.
        final int consumed = mLayoutState.mScrollingOffset + fill(recycler, mLayoutState, state);
        if (consumed < 0) {
            return 0;
        }
        // The scroll is capped at what could be filled, e.g. dx = -400 with 250 consumed scrolls
        // by -250.
        final int scrolled = absDx > consumed ? layoutDirection * consumed : dx;
        // Page views move opposite to the scroll direction, so the offset is the negated scroll.
        offsetChild(recycler, -scrolled);

        return scrolled;
    }

    private int offsetChild(BookPageView.Recycler recycler, int layoutDirection) {
        int count = recycler.getChildCount();
        for (int i = 0; i < count; i++) {
            recycler.offsetItem(i, layoutDirection);
        }
        return 0;

    }


    int fill(BookPageView.Recycler recycler, LayoutState layoutState,
             BookPageView.State state) {
        final int start = layoutState.mAvailable;
        // Integer.MIN_VALUE marks a layout pass rather than a scroll; only scrolls recycle pages
        // that leave the screen.
        if (layoutState.mScrollingOffset != Integer.MIN_VALUE) {
            // A negative mAvailable means the scroll stays inside already laid out pages, so the
            // recycle distance shrinks by that shortfall.
            if (layoutState.mAvailable < 0) {
                layoutState.mScrollingOffset += layoutState.mAvailable;
            }
            recycleByLayoutState(recycler, layoutState);
        }
        // mExtra is counted only for the loop; mAvailable alone is kept exact because the recycle
        // distance is derived from it.
        int remainingSpace = layoutState.mAvailable + layoutState.mExtra;
        LayoutChunkResult layoutChunkResult = mLayoutChunkResult;
        while (remainingSpace > 0 && layoutState.hasMore(recycler)) {
            layoutChunkResult.resetInternal();
            layoutChunk(recycler, state, layoutState, layoutChunkResult);
            if (layoutChunkResult.mFinished) {
                break;
            }
            layoutState.mOffset += layoutChunkResult.mConsumed * layoutState.mLayoutDirection;
            layoutState.mAvailable -= layoutChunkResult.mConsumed;
            // we keep a separate remaining space because mAvailable is important for recycling
            remainingSpace -= layoutChunkResult.mConsumed;

            if (layoutState.mScrollingOffset != Integer.MIN_VALUE) {
                layoutState.mScrollingOffset += layoutChunkResult.mConsumed;
                if (layoutState.mAvailable < 0) {
                    layoutState.mScrollingOffset += layoutState.mAvailable;
                }
                recycleByLayoutState(recycler, layoutState);
            }
        }

        // Returns the space actually filled, e.g. 500 available with 700 consumed gives 700, and
        // 500 available with 200 consumed gives 200.
        return start - layoutState.mAvailable;
    }

    void layoutChunk(BookPageView.Recycler recycler, BookPageView.State state,
                     LayoutState layoutState, LayoutChunkResult result) {
        int left, top, right, bottom;

        PrisPageInfo prisPageInfo = layoutState.next(recycler);

        if (prisPageInfo == null) {
            result.mFinished = true;
            return;
        }
        int type = prisPageInfo.getType();
        int position = recycler.getChapterIndex(prisPageInfo);
        PrisTextChapter topTc = prisPageInfo.getTopTc();
        String chapterId = topTc.getChapterId();
        // The holder is chosen by page type, chapter, related index, bottom paragraph and its
        // special type, so a view is reused only for the same page content.
        int paragrapnIndex = prisPageInfo.getBottomLine().mParagraph;
        byte specialType = prisPageInfo.getBottomLine().getSpecialParagraphType();
        ViewHolder viewHolder = recycler.getViewHolder(type, position, topTc.getRelatedIndex(), chapterId, paragrapnIndex, specialType);
        prisPageInfo.setViewHolder(viewHolder);

        if (viewHolder != null) {
            // add view to viewHolder
            View view = prisPageInfo.getViewHolder().itemView;
            if (view == null) {
                NTLog.e(TAG, "Holder's view should not be null at " + prisPageInfo.mIndex + ",type = " + prisPageInfo.getType() +
                        ",chapterId = " + (prisPageInfo.isValid() ? prisPageInfo.getTopTc().getChapterId() : ""));
            } else {
                // When filling towards the start new views go in at index 0, keeping child order
                // the same as page order.
                if (layoutState.mLayoutDirection == -1) {
                    addView(view, 0);
                } else {
                    addView(view);
                }
            }
        }
        // The page is measured even without a view; measurePageWithMargin lets the state size it
        // in that case.
        measurePageWithMargin(prisPageInfo, 0, 0, state);

        result.mConsumed = getPageConsumed(prisPageInfo);

        if (mOrientation == ORIENTATION_VERTICAL) {
            // Towards the start the page ends at the current offset and extends back by its
            // consumed size.
            if (layoutState.mLayoutDirection == -1) {
                bottom = layoutState.mOffset;
                top = layoutState.mOffset - result.mConsumed;
            } else {
                top = layoutState.mOffset;
                bottom = layoutState.mOffset + result.mConsumed;
            }
            left = getPaddingLeft();
            right = left + prisPageInfo.getPageWidth();
        } else {
            top = getPaddingTop();
            bottom = top + prisPageInfo.getPageHeight();

            // Horizontally the offset moves along x while top and bottom come from the padding and
            // page height.
            if (layoutState.mLayoutDirection == -1) {
                right = layoutState.mOffset;
                left = layoutState.mOffset - result.mConsumed;
            } else {
                left = layoutState.mOffset;
                right = left + result.mConsumed;
            }
        }
        layoutPage(prisPageInfo, state, left, top, right, bottom);
    }

    /**
     * Measure a page's view using standard measurement policy, taking the padding
     * of the parent BookPageView and the view's margins into account.
     * Pages without a view are measured by the state.
     * <p>
     * <p>If the BookPageView can be scrolled in either dimension the caller may
     * pass 0 as the widthUsed or heightUsed parameters as they will be irrelevant.</p>
     *
     * @param child      Page to measure
     * @param widthUsed  Width in pixels currently consumed by other views, if relevant
     * @param heightUsed Height in pixels currently consumed by other views, if relevant
     */
    public void measurePageWithMargin(PrisPageInfo child, int widthUsed, int heightUsed, BookPageView.State state) {
        View view = child.getViewHolder() != null ? child.getViewHolder().itemView : null;
        if (view != null) {
            final SpecialLayoutParams lp = (SpecialLayoutParams) view.getLayoutParams();
            final int widthSpec = getChildMeasureSpec(getWidth(), getWidthMode(),
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
            final int heightSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
            // The state decides whether a new measure is needed; the measured size is read back
            // either way.
            if (state.shouldMeasureChild(view, widthSpec, heightSpec, lp)) {
                view.measure(widthSpec, heightSpec);
            }
            child.setPageHeight(view.getMeasuredHeight());
            child.setPageWidth(view.getMeasuredWidth());
        } else {
            state.measurePageSize(child);
        }

    }

    public void layoutPage(PrisPageInfo prisPageInfo, BookPageView.State state, int left, int top, int right, int bottom) {
        prisPageInfo.setTop(top);
        prisPageInfo.setLeft(left);
        ViewHolder viewHolder = prisPageInfo.getViewHolder();
        if (viewHolder != null) {
            View view = viewHolder.itemView;
            if (view != null) {
                view.layout(left, top, right, bottom);
                // Called only after a real view has been laid out.
                state.ifChildOverParentSize(prisPageInfo);
            }
        }
    }

    private int getPageConsumed(PrisPageInfo prisPageInfo) {
        return mOrientation == ORIENTATION_VERTICAL ? prisPageInfo.getPageHeight() : prisPageInfo.getPageWidth();
    }

    /**
     * Add a view to the currently attached BookPageView if needed.
     *
     * @param child View to add
     */
    public void addView(View child) {
        addView(child, -1);
    }

    /**
     * Add a view to the currently attached BookPageView if needed.
     *
     * @param child View to add
     * @param index Index to add child at
     */
    public void addView(View child, int index) {
        addViewInt(child, index, false);
    }

    int indexOfChild(View view) {
        return mBookPageView != null && view != null ? mBookPageView.indexOfChild(view) : -1;
    }

    private void addViewInt(View child, int index, boolean disappearing) {
        final ViewHolder holder = getChildViewHolderInt(child);
        // A view still in scrap or just taken from it is still known to the parent, so it is
        // reattached without a full add.
        if (holder.wasReturnedFromScrap() || holder.isScrap()) {
            // A scrapped view is still known to the parent, so it is only reattached
            if (holder.isScrap()) {
                holder.unScrap();
            } else {
                holder.clearReturnedFromScrapFlag();
            }
            attachViewToParent(child, index, child.getLayoutParams());
        } else if (child.getParent() == mBookPageView) { // Book already managing this so move view
            int currentIndex = indexOfChild(child);
            // -1 means the last slot, so the view is moved to the final index.
            if (index == -1) {
                index = getChildViewCount() - 1;
            }
            if (currentIndex == -1) {
                NTLog.e(TAG, "Added View has RecyclerView as parent but view is not a real child. Unfiltered index:"
                        + indexOfChild(child));
                return;
            }
            if (currentIndex != index) {
                moveView(currentIndex, index);
            }
        } else {
            performAddView(child, index);
        }
    }

    private void performAddView(View child, int index) {
        if (mBookPageView != null) {
            mBookPageView.addView(child, index);
        }
    }

    public void attachView(View child, int index) {
        attachViewToParent(child, index, child.getLayoutParams());
    }

    private void attachViewToParent(View child, int index, ViewGroup.LayoutParams layoutParams) {
        final ViewHolder vh = getChildViewHolderInt(child);
        if (vh != null) {
            vh.clearTmpDetachFlag();
        }
        if (mBookPageView != null) {
            // A negative index attaches the view after the current last child.
            int childIndex = index < 0 ? mBookPageView.getChildCount() : index;
            mBookPageView.attachViewToParent(child, childIndex, layoutParams);
        }
    }

    public void moveView(int fromIndex, int toIndex) {
        View view = getChildAt(fromIndex);
        if (view == null) {
            NTLog.e("LayoutManager", "Cannot move a child from non-existing index:" + fromIndex);
            return;
        }
        // A move is a detach followed by a reattach, so the view is never removed from the parent.
        detachViewAt(fromIndex);
        attachView(view, toIndex);
    }

    /**
     * Ensures the LayoutState is initialized.
     */
    void ensureLayoutState() {
        if (mLayoutState == null) {
            mLayoutState = new LayoutState();
        }
    }

    void setMeasureSpecsFrom(BookPageView book) {
        setMeasureSpecs(
                View.MeasureSpec.makeMeasureSpec(book.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(book.getHeight(), View.MeasureSpec.EXACTLY)
        );
    }

    void setMeasureSpecs(int wSpec, int hSpec) {
        // Only size and mode are kept; setMeasureSpecsFrom always passes EXACTLY.
        mWidth = View.MeasureSpec.getSize(wSpec);
        mHeight = View.MeasureSpec.getSize(hSpec);
        {
            mWidthMode = View.MeasureSpec.getMode(wSpec);
            mHeightMode = View.MeasureSpec.getMode(hSpec);
        }
    }

    /**
     * Prepares the layout state for a scroll in the given direction.
     *
     * @param layoutDirection 1 to lay out towards the end, otherwise towards the start
     * @param requiredSpace   the amount to scroll
     */
    private void updateLayoutState(int layoutDirection, int requiredSpace,
                                   BookPageView.Recycler recycler) {

        mLayoutState.mLayoutDirection = layoutDirection;
        mLayoutState.mExtra = getExtraLayoutSpace();
        boolean canUseExistingSpace = true;
        int scrollingOffset;
        if (layoutDirection == 1) {
            mLayoutState.mExtra += getEndPadding();
            final PrisPageInfo lastPage = recycler.getLastItem();
            mLayoutState.mItemDirection = 1;
            // Filling starts at the slot after the last page, one past the final index.
            mLayoutState.mCurrentPosition = recycler.getChildCount();
            mLayoutState.mOffset = getPageEnd(lastPage);
            // A page whose top is Integer.MIN_VALUE has been reset and has no position yet, so its
            // edge cannot be measured from.
            canUseExistingSpace = lastPage.getTop() == Integer.MIN_VALUE;
            // The amount the last page already sticks out past the end edge can be scrolled
            // without laying out anything new.
            scrollingOffset = mLayoutState.mOffset - getEndAfterPadding();
        } else {
            mLayoutState.mExtra += getStartPadding();
            final PrisPageInfo firstPage = recycler.getFirstItem();
            mLayoutState.mItemDirection = -1;
            // Filling backwards starts at the slot before the first page.
            mLayoutState.mCurrentPosition = -1;
            mLayoutState.mOffset = getPageStart(firstPage);
            canUseExistingSpace = firstPage.getTop() == Integer.MIN_VALUE;
            // How far the first page sticks out before the start edge; a normal page in vertical
            // mode is measured against the text start, not the padding.
            scrollingOffset = -mLayoutState.mOffset + getStartAfterPadding(firstPage);

        }
        if (canUseExistingSpace) {
            // the edge page has not been laid out yet
            mLayoutState.mExtra = 0;
            mLayoutState.mAvailable = 0;
            mLayoutState.mScrollingOffset = Integer.MIN_VALUE;
        } else {
            // Only the part of the scroll that goes beyond the existing overhang needs new pages,
            // e.g. a scroll of 300 with 120 overhang leaves 180.
            mLayoutState.mAvailable = requiredSpace - scrollingOffset;
            mLayoutState.mScrollingOffset = scrollingOffset;
        }
    }

    private void updateAnchorInfoForLayout(BookPageView.Recycler recycler, AnchorInfo anchorInfo) {
        if (isVerticalLayout()) {
            if (updateAnchorFromChildren(recycler, anchorInfo)) {
                return;
            }
            // With no usable child, a vertical layout anchors at the text start only if the
            // current page exists, is valid and is a normal page.
            anchorInfo.assignCoordinateFromPadding(recycler.findCurrentItem() != null && recycler.findCurrentItem().isValid() && recycler.findCurrentItem().isNormalPage());
        } else {
            if (updateAnchorFromHorizontalChildren(recycler, anchorInfo)) {
                return;
            }
            anchorInfo.assignCoordinateForHorizontal();
        }
    }

    private PrisPageInfo getFocusedPage(BookPageView.Recycler recycler) {
        View focusedChild = mBookPageView.getFocusedChild();
        if (focusedChild != null) {
            ViewHolder holder = ((SpecialLayoutParams)focusedChild.getLayoutParams()).mViewHolder;
            Iterator<PrisPageInfo> pages = recycler.iterator();

            while (pages.hasNext()) {
                PrisPageInfo prisPageInfo = pages.next();
                // Pages are matched by holder identity because the focused view carries only its
                // holder.
                if (prisPageInfo.getViewHolder() == holder) {
                    return prisPageInfo;
                }
            }
        }
        return null;
    }

    private boolean updateAnchorFromChildren(BookPageView.Recycler recycler, AnchorInfo anchorInfo) {
        if (recycler.isEmpty()) {
            return false;
        }
        PrisPageInfo pageInfo = getFocusedPage(recycler);
        if (pageInfo != null && anchorInfo.isPageValidAsAnchor(pageInfo)) {
            anchorInfo.assignCoordinateFromPage(recycler, pageInfo);
            return true;
        }

        // finally anchor to the first child's edge
        PrisPageInfo refChild = findFirstReferenceChild(recycler);
        // A page whose top is Integer.MIN_VALUE has no position, so it cannot act as an anchor.
        if (refChild != null && refChild.getTop() != Integer.MIN_VALUE) {
            anchorInfo.assignCoordinateFromPage(recycler, refChild);
            return true;
        }

        return false;
    }

    private boolean updateAnchorFromHorizontalChildren(BookPageView.Recycler recycler, AnchorInfo anchorInfo) {
        if (recycler.isEmpty()) {
            return false;
        }

        // finally anchor to the first child's edge
        PrisPageInfo refChild = findFirstReferenceHorizontalChild(recycler);
        if (refChild != null && refChild.getLeft() != Integer.MIN_VALUE) {
            anchorInfo.assignCoordinateFromPage(recycler, refChild);
            return true;
        }

        return false;
    }


    /**
     * Returns the page marked as anchor, or the first page if none is marked.
     *
     * @param recycler
     * @return
     */
    private PrisPageInfo findFirstReferenceHorizontalChild(BookPageView.Recycler recycler) {
        int childCount = recycler.getChildCount();
        PrisPageInfo first = null, anchor = null;
        PrisPageInfo info;
        for (int i = 0; i < childCount; i++) {
            info = recycler.findItemByPosition(i);
            if (first == null) {
                first = info;
            }
            // A marked anchor ends the search; without one the first page is returned.
            if (info.isAnchor()) {
                anchor = info;
                break;
            }
        }
        return anchor == null ? first : anchor;
    }

    private PrisPageInfo findFirstReferenceChild(BookPageView.Recycler recycler) {
        int childCount = recycler.getChildCount();
        PrisPageInfo first = null, lessStart = null, anchor = null;
        PrisPageInfo info;
        for (int i = 0; i < childCount; i++) {
            info = recycler.findItemByPosition(i);
            if (first == null) {
                first = info;
            }
            // Remembers the first page whose top is on screen or below the top edge.
            if (info.getTop() >= 0 && lessStart == null) {
                lessStart = info;
            }
            if (info.isAnchor()) {
                anchor = info;
                break;
            }
        }

        // a page other than the first one only counts if it starts in the upper half
        if (lessStart != null) {
            if (lessStart != first) {
                // For example with mHeight 1000, a later page starting at 600 is dropped and the
                // first page is used instead.
                if (lessStart.getTop() >= mHeight / 2) {
                    lessStart = null;
                }
            }
        }
        // An explicit anchor wins over the on-screen page, which wins over the first page.
        return anchor == null ? (lessStart == null ? first : lessStart) : anchor;
    }

    private void updateLayoutStateToFillEnd(AnchorInfo anchorInfo) {
        updateLayoutStateToFillEnd(anchorInfo.mPosition, anchorInfo.mCoordinate);
    }

    /**
     * Prepares the layout state to fill from the given position towards the end.
     */
    private void updateLayoutStateToFillEnd(int itemPosition, int offset) {
        // The end fill covers from the anchor to the end edge, e.g. offset 200 with end edge 1000
        // gives 800.
        mLayoutState.mAvailable = getEndAfterPadding() - offset;

        mLayoutState.mItemDirection = 1;
        mLayoutState.mCurrentPosition = itemPosition;
        mLayoutState.mLayoutDirection = 1;
        mLayoutState.mOffset = offset;
        // These fills are layout passes, so no pages are recycled.
        mLayoutState.mScrollingOffset = Integer.MIN_VALUE;
    }

    /**
     * Prepares the layout state to fill from the anchor towards the start.
     */
    private void updateLayoutStateToFillStart(AnchorInfo anchorInfo) {
        updateLayoutStateToFillStart(anchorInfo.mPosition, anchorInfo.mCoordinate);
    }

    private void updateLayoutStateToFillStart(int itemPosition, int offset) {
        // The start fill covers from the anchor back to the start edge.
        mLayoutState.mAvailable = offset - getStartAfterPadding();

        mLayoutState.mItemDirection = -1;
        mLayoutState.mCurrentPosition = itemPosition;
        mLayoutState.mLayoutDirection = -1;
        mLayoutState.mOffset = offset;
        mLayoutState.mScrollingOffset = Integer.MIN_VALUE;

    }

    private void recycleByLayoutState(BookPageView.Recycler recycler, LayoutState layoutState) {
        if (!layoutState.mRecycle) {
            return;
        }
        if (layoutState.mLayoutDirection == -1) {
            recyclePageFromEnd(recycler, layoutState.mScrollingOffset);
        } else {
            recyclePageFromStart(recycler, layoutState.mScrollingOffset);
        }
    }


    private void recyclePageFromEnd(BookPageView.Recycler recycler, int dt) {
        if (dt < 0) {
            return;
        }
        // The limit is measured back from the end edge, e.g. with a height of 1000 and dt of 300
        // every page starting at or after 700 is removed.
        final int absStart = getEnd() - dt;
        int limit = absStart;
        final int childCount = recycler.getChildCount();
        int i = childCount - 1;
        for (; i >= 0; i--) {
            PrisPageInfo pageInfo = recycler.findItemByPosition(i);
            // The scan runs from the last page backwards, so the first page found starting before
            // the limit is kept and everything after it is recycled.
            if (pageInfo != null && getPageStart(pageInfo) < limit) {
                recycleChildren(recycler, childCount - 1, i);
                return;
            }
        }
    }

    private void recyclePageFromStart(BookPageView.Recycler recycler, int dt) {
        if (dt < 0) {
            return;
        }
        // When scrolling towards the start the bound is the scrolled distance; horizontally it is
        // one pixel less, so a page ending exactly at dt - 1 is still kept.
        final int limit = mOrientation == ORIENTATION_VERTICAL ? dt : dt - 1;
        final int childCount = recycler.getChildCount();
        int i = 0;
        for (; i < childCount; i++) {
            PrisPageInfo pageInfo = recycler.findItemByPosition(i);
            // Pages are scanned from the first one; the first page whose end passes the limit is
            // kept and every page before it is recycled.
            if (pageInfo != null && getPageEnd(pageInfo) > limit) {
                recycleChildren(recycler, 0, i);
                return;
            }
        }
    }


    public void recycleChildren(BookPageView.Recycler recycler, int startIndex, int endIndex) {
        if (startIndex == endIndex) {
            return;
        }
        if (endIndex > startIndex) {
            // Removing from the highest index down keeps the lower indexes valid while the list
            // shrinks.
            for (int i = endIndex - 1; i >= startIndex; i--) {
                removeAndRecyclePageAt(i, recycler);
                // Each removed page sits before the fill position, so the position moves back one
                // with it but never below -1, the lowest value hasMore accepts.
                mLayoutState.mCurrentPosition--;
                if (mLayoutState.mCurrentPosition < -1) {
                    mLayoutState.mCurrentPosition = -1;
                }
            }
        } else {
            // When startIndex is larger, the pages in (endIndex, startIndex] are removed, again
            // from the highest index down.
            for (int i = startIndex; i > endIndex; i--) {
                removeAndRecyclePageAt(i, recycler);
            }
        }
    }

    public void removeAndRecyclePageAt(int index, BookPageView.Recycler recycler) {
        final PrisPageInfo page = recycler.removeItemByPosition(index);
        // The page's position is reset so later checks treat its top as Integer.MIN_VALUE until it
        // is laid out again.
        page.resetStart();
        if (page.getViewHolder() != null) {
            View v = page.getViewHolder().itemView;
            if (v != null) {
                // The child index is looked up again because page index and view index can differ.
                int index2Rm = indexOfChild(v);
                removeViewAt(index2Rm);
                recycler.recycleView(v);
            }
            page.setViewHolder(null);
        }
    }


    /**
     * Extra space to lay out beyond the visible area.
     *
     * @return
     */
    protected int getExtraLayoutSpace() {
        return 0;
    }


    protected static class LayoutChunkResult {

        /**
         * Consumed size of this page
         */
        public int mConsumed;

        public boolean mFocusable;

        public boolean mIgnoreConsumed;

        /**
         * Set when there is no page left to lay out
         */
        public boolean mFinished;

        void resetInternal() {
            mConsumed = 0;
            mFinished = false;
            mIgnoreConsumed = false;
            mFocusable = false;
        }
    }

    static class LayoutState {

        /**
         * We may not want to recycle children in some cases (e.g. layout)
         */
        boolean mRecycle = true;

        int mAvailable;

        /**
         * The current position in the data set
         */
        int mCurrentPosition;

        /**
         * Defines the direction in which the data set is traversed
         */
        int mItemDirection;

        /**
         * Defines the direction in which the pages are laid out
         */
        int mLayoutDirection;

        /**
         * Pixel offset where layout for the current page should start
         */
        int mOffset;

        /**
         * Scrolling offset, Integer.MIN_VALUE when not scrolling
         */
        int mScrollingOffset;

        /**
         * Extra space to fill beyond mAvailable
         */
        int mExtra = 0;

        /**
         * Gets the page for the current position from the recycler
         *
         * @param recycler The Recycler that provides the page
         * @return The next page to be laid out
         */
        PrisPageInfo next(BookPageView.Recycler recycler) {
            PrisPageInfo page = recycler.getItemForPosition(mCurrentPosition);
            mCurrentPosition += mItemDirection;
            // Position -1 is a valid slot before the first page, so stepping backwards past it is
            // clamped there once a page was found.
            if (page != null && mCurrentPosition < -1) {
                mCurrentPosition = -1;
            }
            return page;
        }

        /**
         * @param recycler recycler
         * @return true if has more pages to fill in layout
         */
        boolean hasMore(BookPageView.Recycler recycler) {
            // Both -1 and getChildCount() are accepted, one slot before the first page and one
            // after the last, so the recycler can supply a page outside the current range.
            return mCurrentPosition >= -1 && mCurrentPosition <= recycler.getChildCount();
        }
    }

    class AnchorInfo {
        int mCoordinate;
        int mPosition;
        boolean mValid;

        AnchorInfo() {
            reset();
        }


        void reset() {
            mPosition = -1;
            // Integer.MIN_VALUE stands for "no coordinate" throughout this class.
            mCoordinate = Integer.MIN_VALUE;
            mValid = false;
        }

        boolean isPageValidAsAnchor(PrisPageInfo prisPageInfo) {
            // Only a page that has been laid out, with a set top, can be an anchor.
            return prisPageInfo != null && prisPageInfo.getTop() != Integer.MIN_VALUE;
        }


        void assignCoordinateFromPadding(boolean isNormalPage) {
            if (isVerticalLayout()) {
                mCoordinate = isNormalPage ? getTextStart() : getStartAfterPadding() ;
                mPosition = 0;
            } else {
                assignCoordinateForHorizontal();
            }

        }

        void assignCoordinateForHorizontal() {
            // Horizontal anchoring with no children puts the first page at x = 0, the middle of
            // the range from -mWidth to mWidth.
            mCoordinate = 0;
            mPosition = 0;
        }

        /**
         * Takes the position and the start coordinate of the given page as the anchor.
         */
        void assignCoordinateFromPage(BookPageView.Recycler recycler, PrisPageInfo pageInfo) {
            mCoordinate = isVerticalLayout() ? pageInfo.getTop() : pageInfo.getLeft();
            mPosition = recycler.findItemIndex(pageInfo);
            // The anchor mark is cleared once used so it does not pin later layouts.
            pageInfo.setAnchor(false);
        }
    }
}
