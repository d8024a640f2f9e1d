package com.galtavia.reader.ui.widget.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;

import java.util.Map;

/**
 * The filter bar of the category screen: the conditions chosen so far and an arrow that points
 * down while the filter popup is closed and up while it is open.
 */
public class ConditionSelectView extends LinearLayout {
    private final TextView mConditionTv;
    private final ImageView mArrowIv;
    /**
     * Null or empty means the hint is shown.
     */
    private CharSequence mConditions;

    public ConditionSelectView(Context context) {
        this(context, null);
    }

    public ConditionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mConditionTv = new TextView(context);
        mConditionTv.setSingleLine();
        mConditionTv.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the text the remaining space, so a long text is cut with an
        // ellipsis and the arrow stays visible.
        addView(mConditionTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mArrowIv = new ImageView(context);
        mArrowIv.setImageResource(R.drawable.bind_condition_arrow);
        addView(mArrowIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Shows the hint at first, since no conditions are set yet.
        showMessage();
    }

    public void setArrowImageDown(boolean down) {
        // The same image is turned 180 degrees about its centre to point up.
        mArrowIv.setRotation(down ? 0 : 180);
    }

    /**
     * Shows the chosen conditions, or the filter hint when there are none.
     */
    public void setCurrentConditions(String conditions) {
        mConditions = conditions;
        showMessage();
    }

    /**
     * The chosen condition views by row; their texts are shown one after another.
     */
    public void setCurrentConditions(Map<Integer, View> conditions) {
        // Texts are joined in the map's iteration order, e.g. "A · B"; views that are not
        // TextViews are skipped. A null or empty map shows the hint.
        StringBuilder builder = new StringBuilder();
        if (conditions != null) {
            for (View view : conditions.values()) {
                if (view instanceof TextView) {
                    if (builder.length() > 0) {
                        builder.append(" · ");
                    }
                    builder.append(((TextView) view).getText());
                }
            }
        }
        setCurrentConditions(builder.toString());
    }

    /**
     * Null or empty conditions show the filter hint instead.
     */
    public void showMessage() {
        if (TextUtils.isEmpty(mConditions)) {
            mConditionTv.setText(R.string.bind_condition_select_hint);
        } else {
            mConditionTv.setText(mConditions);
        }
    }
}
