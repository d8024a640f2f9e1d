package com.galtavia.reader.ui.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose list, when its height is wrap_content (inside a nested scroll
 * layout), is measured to the height of its rows.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * The default constructor gives a vertical orientation that is not reversed.
     */
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure the RecyclerView lays out its rows during measure, so a wrap_content
        // height fits them.
        return true;
    }
}
