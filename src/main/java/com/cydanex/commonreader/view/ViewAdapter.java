package com.cydanex.commonreader.view;

import android.view.ViewGroup;

/**
 * Base adapter for special views in the page. The final wrapper methods fill in the holder's
 * fields before handing control to the subclass hooks.
 */
public abstract class ViewAdapter <VH extends ViewHolder> {

    /**
     * The position, chapter and paragraph are written before the subclass hook runs, so
     * onBindViewHolder(holder) can already read them.
     */
    public final void onBindViewHolder(VH holder, int position, int positionRelatedToIndex, String chapterId, int paragraphIndex) {
        holder.mPosition = position;
        holder.mRelatedIndex = positionRelatedToIndex;
        holder.mParagraph = paragraphIndex;
        holder.mChapterId = chapterId;
        // The mask covers BOUND, UPDATE and INVALID. Only BOUND is passed in the flags, so binding
        // sets BOUND and clears the other two, and leaves REMOVED and the scrap flags unchanged.
        holder.setFlags(ViewHolder.FLAG_BOUND, ViewHolder.FLAG_BOUND |
                ViewHolder.FLAG_UPDATE | ViewHolder.FLAG_INVALID);
        onBindViewHolder(holder);
    }

    public final VH createViewHolder(ViewGroup parent, int position, int positionRelatedToIndex, int viewType) {
        // The subclass must not return null. The next line uses the holder without checking.
        final VH holder = onCreateViewHolder(parent, position, positionRelatedToIndex, viewType);
        holder.mItemViewType = viewType;
        // mSecondaryType stores the creation position, not a type value.
        holder.mSecondaryType = position;
        return holder;
    }

    /**
     * Creates a new {@link ViewHolder} for the given type.
     *
     * @param parent The ViewGroup into which the new View will be added.
     * @param realPosition The realPosition
     * @param positionRelatedToIndex The realPosition related Index
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     */
    public abstract VH onCreateViewHolder(ViewGroup parent, int realPosition, int positionRelatedToIndex, int viewType);

    /**
     * Updates the contents of the {@link ViewHolder#itemView} after the holder has been bound.
     *
     * @param holder   The ViewHolder which should be updated.
     */
    public abstract void onBindViewHolder(VH holder);
}
