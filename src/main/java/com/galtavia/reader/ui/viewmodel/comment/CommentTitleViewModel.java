/*
 * A title row for the comment list, holding a fixed title and a type code read by isCurrentComment
 * (2) and isRecentlyComment (0).
 */
package com.galtavia.reader.ui.viewmodel.comment;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommentTitleViewModel implements MultiItemEntity {

    private final int type;
    private final CharSequence title;

    public CommentTitleViewModel(int type, CharSequence title) {
        this.type = type;
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public boolean isCurrentComment() {
        return type == 2;
    }

    public boolean isRecentlyComment() {
        return type == 0;
    }

    public int getType() {
        return type;
    }

    /**
     * Always 1, whatever the type, so every title shares one list view type.
     */
    @Override
    public int getItemType() {
        return 1;
    }

}
