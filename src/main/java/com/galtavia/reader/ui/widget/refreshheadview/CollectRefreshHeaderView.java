package com.galtavia.reader.ui.widget.refreshheadview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.IRefreshHeader;
import com.galtavia.reader.R;

/**
 * 精选页下拉进入书架的头部
 * The home list does not refresh on a pull: pulled far enough and released, it opens the
 * bookshelf. The text says which of the two a release does.
 */
public class CollectRefreshHeaderView extends LinearLayout implements IRefreshHeader {

    private TextView mTextView;

    public CollectRefreshHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 80dp converted to px, truncated. At density 3 this gives 240px.
        int height = (int) (80 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);
        mTextView = new TextView(context);
        // As wide as the header, centred: the longer text of a far pull fits without a new layout.
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    @Override
    public void reset() {
        mTextView.setText(R.string.lists_pull_to_shelf);
    }

    @Override
    public void onPull(int distance, int refreshDistance, boolean isTouch) {
        // The text changes only while the finger is down, so after a release it keeps the text it
        // had.
        if (isTouch) {
            mTextView.setText(distance >= refreshDistance
                    ? R.string.lists_release_to_shelf : R.string.lists_pull_to_shelf);
        }
    }

    /**
     * No refreshing state is shown; release opens the shelf instead of refreshing.
     */
    @Override
    public void refreshing() {
    }

    @Override
    public void complete() {
    }
}
