/*
 * Pull-to-refresh header built in code: a horizontal row 60 dp high holding a hidden indeterminate
 * spinner and a status text. The refresh library drives it through reset, onPull, refreshing and
 * complete; only refreshing shows the spinner, and reset and complete hide it again.
 */
package com.galtavia.reader.ui.widget.refreshheadview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ajguan.library.IRefreshHeader;
import com.galtavia.reader.R;

/**
 * 下拉刷新头部
 * A spinner and a line of text above the list: pull, release, refreshing, refreshed.
 */
public class EasyRefreshHeaderView extends LinearLayout implements IRefreshHeader {

    private ProgressBar mProgressBar;
    private TextView mTextView;

    public EasyRefreshHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // dp become px by display density, truncated: at density 3 the header is 180 px high and
        // the spinner 60 px square.
        int height = (int) (60 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);

        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(size, size));

        mTextView = new TextView(context);
        // A left padding of half the spinner size keeps the text apart from the spinner.
        mTextView.setPadding(size / 2, 0, 0, 0);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    @Override
    public void reset() {
        mProgressBar.setVisibility(GONE);
        mTextView.setText(R.string.lists_pull_to_refresh);
    }

    @Override
    public void onPull(int distance, int refreshDistance, boolean isTouch) {
        // Text changes only while the finger is down; e.g. distance 150 with refresh distance 120
        // shows the release text, while 100 shows the pull text.
        if (isTouch) {
            mTextView.setText(distance >= refreshDistance
                    ? R.string.lists_release_to_refresh : R.string.lists_pull_to_refresh);
        }
    }

    @Override
    public void refreshing() {
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText(R.string.lists_refreshing);
    }

    @Override
    public void complete() {
        mProgressBar.setVisibility(GONE);
        mTextView.setText(R.string.lists_refresh_complete);
    }
}
