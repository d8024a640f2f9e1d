/*
 * Base adapter that wraps each view it creates in a ViewHolder. When binding, it unpacks the
 * holder's position, related index, secondary type, item view type and paragraph into onBindView,
 * so subclasses deal only with plain views.
 */
package com.cydanex.commonreader.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewAdapter extends ViewAdapter<ViewHolder> {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, int secondaryType, int itemViewType) {
        // Arguments are passed by position: viewType, secondaryType and itemViewType arrive in
        // onCreateView's itemViewType, parentCount and viewHolderType parameters.
        return new ViewHolder(onCreateView(parent, viewType, secondaryType, itemViewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        onBindView(holder.itemView, holder.mPosition, holder.mRelatedIndex, holder.mSecondaryType, holder.mItemViewType, holder.mParagraph);
    }

    public abstract View onCreateView(ViewGroup parent, int itemViewType, int parentCount, int viewHolderType);

    public abstract void onBindView(View view, int position, int relatedIndex, int secondaryType, int itemViewType, int paragraph);
}
