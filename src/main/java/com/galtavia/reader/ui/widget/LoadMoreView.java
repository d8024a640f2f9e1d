/*
 * A load-more footer implementing the ILoadMoreView callbacks. Each callback sets the spinner's
 * visibility and the hint text for one state: reset, loading, complete, failed or nothing more.
 * The footer itself is returned as the view to click after a failure.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ajguan.library.ILoadMoreView;
import com.galtavia.reader.R;

public class LoadMoreView extends ConstraintLayout implements ILoadMoreView {

    private TextView tvHitText;
    private ProgressBar spinKitView;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        // Both shorter constructors chain here with a defStyleAttr of 0, so inflation and view
        // lookup happen once on every path.
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_list_load_more, this);
        tvHitText = findViewById(R.id.loadmore_text);
        spinKitView = findViewById(R.id.loadmore_image);
    }

    @Override
    public void reset() {
        // INVISIBLE rather than GONE keeps the spinner's and text's space, so the footer's height
        // stays the same across states.
        spinKitView.setVisibility(View.INVISIBLE);
        tvHitText.setVisibility(View.INVISIBLE);
        tvHitText.setText(R.string.lv_loading_more);
    }

    @Override
    public void loading() {
        spinKitView.setVisibility(View.VISIBLE);
        tvHitText.setVisibility(View.VISIBLE);
        tvHitText.setText(R.string.lv_loading_more);
    }

    @Override
    public void loadComplete() {
        spinKitView.setVisibility(View.INVISIBLE);
        tvHitText.setVisibility(View.VISIBLE);
        tvHitText.setText(R.string.lv_loading_more_complete);
    }

    @Override
    public void loadFail() {
        spinKitView.setVisibility(View.INVISIBLE);
        tvHitText.setVisibility(View.VISIBLE);
        tvHitText.setText(R.string.lv_loading_more_error);
    }

    @Override
    public void loadNothing() {
        spinKitView.setVisibility(View.INVISIBLE);
        tvHitText.setVisibility(View.VISIBLE);
        tvHitText.setText(R.string.lv_loading_more_no_more);
    }

    @Override
    public View getCanClickFailView() {
        // The whole footer is the click target after a failure, not just the hint text.
        return this;
    }
}
