package com.cydanex.commonreader.view;

import android.view.View;

public class ViewHolder {

    public View itemView;

    /**
     * -1 means not bound to any position. resetInternal puts this back.
     */
    int mPosition = -1;

    int mRelatedIndex = -1;

    /**
     * Starts as the empty string instead of null, so getChapterId never returns null unless a
     * caller binds a null chapter id.
     */
    String mChapterId = "";

    int mParagraph = 0;

    int mItemViewType = -1;

    int mSecondaryType = -1;


    /**
     * A bit set made up of the FLAG_ constants below. Bits 4, 6 and 7 are not used in this class.
     */
    private int mFlags;

    /**
     * This ViewHolder has been bound to a position.
     */
    static final int FLAG_BOUND = 1 << 0;

    /**
     * The data this ViewHolder's view reflects is stale and needs to be rebound.
     */
    static final int FLAG_UPDATE = 1 << 1;

    /**
     * This ViewHolder's data is invalid.
     */
    static final int FLAG_INVALID = 1 << 2;

    /**
     * This ViewHolder points at data that has been removed.
     */
    static final int FLAG_REMOVED = 1 << 3;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }


    /**
     * Sets the bits of flags selected by mask, leaving the others unchanged.
     * <p>
     * End result is
     * mFlags = (mFlags & ~mask) | (flags & mask);
     *
     * @param flags Flags to set.
     * @param mask  Mask to apply to flags before setting.
     */
    public void setFlags(int flags, int mask) {
        // Example: with mFlags = 0b0110 (UPDATE and INVALID), setFlags(BOUND, BOUND | UPDATE |
        // INVALID) gives 0b0001.
        mFlags = (mFlags & ~mask) | (flags & mask);
    }

    /**
     * Adds the given flags.
     *
     * @param flags Flags to set.
     * @see #setFlags(int, int)
     */
    public void addFlags(int flags) {
        mFlags |= flags;
    }

    /**
     * @return True if this ViewHolder has been invalidated and should be rebound.
     * @see #needsUpdate()
     */
    public boolean isInvalid() {
        return (mFlags & FLAG_INVALID) != 0;
    }

    /**
     * When the content in the data set has already been change, the mFlags set to {@link #FLAG_UPDATE}
     *
     * @return
     */
    public boolean needsUpdate() {
        return (mFlags & FLAG_UPDATE) != 0;
    }

    /**
     * @see #needsUpdate()
     * @return
     */
    public boolean isUpdated() {
        // Returns the same result as needsUpdate().
        return (mFlags & FLAG_UPDATE) != 0;
    }

    /**
     * Returns true if this ViewHolder is bound to an item.
     *
     * @see #isInvalid()
     */
    public boolean isBound() {
        return (mFlags & FLAG_BOUND) != 0;
    }

    /**
     * Returns true if this ViewHolder has been marked as removed.
     *
     * @return
     */
    public boolean isRemoved() {
        return (mFlags & FLAG_REMOVED) != 0;
    }

    /**
     * @return True if the ViewHolder's View is temporarily detached.
     */
    public boolean isTmpDetached() {
        return (mFlags & FLAG_TMP_DETACHED) != 0;
    }

    /**
     * Clears all flags and resets the position, chapter and paragraph.
     */
    public void resetInternal() {
        // mItemViewType, mSecondaryType and mScrapContainer are kept. The holder still belongs to
        // the same view type and to any scrap container it is in.
        mFlags = 0;
        mPosition = -1;
        mRelatedIndex = -1;
        mChapterId = "";
        mParagraph = 0;
    }

    /**
     * Whether this ViewHolder is held in a scrap container.
     *
     * @return
     */
    public boolean isScrap() {
        return mScrapContainer != null;
    }

    /**
     * Removes this ViewHolder from its scrap container.
     */
    public void unScrap() {
        // Throws NullPointerException unless isScrap() is true.
        mScrapContainer.unscrapView(this);
    }

    /**
     * ViewHolder is removed from the scrap container, and re-used for another
     *
     * @return
     */
    public boolean wasReturnedFromScrap() {
        return (mFlags & FLAG_RETURNED_FROM_SCRAP) != 0;
    }

    /**
     * Clears the returned-from-scrap flag.
     */
    public void clearReturnedFromScrapFlag() {
        mFlags = mFlags & ~FLAG_RETURNED_FROM_SCRAP;
    }

    /**
     * Clears the temporarily-detached flag.
     */
    public void clearTmpDetachFlag() {
        mFlags = mFlags & ~FLAG_TMP_DETACHED;
    }

    /**
     * Returns true if any of the given flags is set.
     *
     * @return
     */
    public boolean hasAnyOfTheFlags(int flags) {
        return (flags & mFlags) != 0;
    }

    /**
     * Sets the scrap container holding this ViewHolder.
     *
     * @param recycler
     */
    void setScrapContainer(BookPageView.Recycler recycler) {
        this.mScrapContainer = recycler;
    }

    String getChapterId() {
        return mChapterId;
    }

    /**
     * The ViewHolder's View is temporarily detached.
     */
    private static final int FLAG_TMP_DETACHED = 1 << 8;


    /**
     * When ViewHolder is removed form ScrapContainer to the new Active
     */
    private static final int FLAG_RETURNED_FROM_SCRAP = 1 << 5;

    /**
     * If this is not null, the holder is in a scrap container. See isScrap.
     */
    BookPageView.Recycler mScrapContainer = null;
}
