/*
 * A title bar whose child views come from its inflated layout. onFinishInflate looks up the title,
 * right icon, right text button, bottom line and back icon by id, and makes the back icon trigger
 * the hosting Activity's back handling. Callers then adjust it through the setters, which show the
 * right button or icon as they set them.
 */
package com.galtavia.reader.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;

public class CommonTopBar extends FrameLayout {

    private ImageView mRightIcon;
    private TextView mRightBtn;
    private ImageView mBackIcon;
    private TextView mTitle;
    private View mBottomLine;

    public CommonTopBar(@NonNull Context context) {
        super(context);
    }

    public CommonTopBar(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTopBar(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The fields stay null until inflation finishes, so a setter called earlier throws
        // NullPointerException. The layout must contain the back icon's id, because it is used
        // right away.
        mTitle = findViewById(R.id.top_bar_title);
        mRightIcon = findViewById(R.id.top_bar_right_icon);
        mRightBtn = findViewById(R.id.top_bar_right_des);
        mBottomLine = findViewById(R.id.top_bar_line);
        mBackIcon = findViewById(R.id.top_bar_back);
        // The cast requires the bar's context to be an Activity; any other context makes a click
        // on the back icon throw ClassCastException.
        mBackIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setTitle(int title) {
        mTitle.setText(title);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Setting the text also makes the button visible, which undoes an earlier hideRightBtn.
     */
    public void setRightBtn(int right) {
        mRightBtn.setText(right);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the context's
     * resources.
     */
    public void setRigntBtnColor(int color) {
        mRightBtn.setTextColor(getContext().getResources().getColor(color));
    }

    public void setRightBtn(String right) {
        mRightBtn.setText(right);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightBtnOnClick(OnClickListener onClick) {
        mRightBtn.setOnClickListener(onClick);
    }

    public View getRightBtn(){
        return mRightBtn;
    }

    /**
     * Like setRightBtn, this reveals the icon; no method here hides it again.
     */
    public void setRightIcon(int resId) {
        mRightIcon.setImageResource(resId);
        mRightIcon.setVisibility(VISIBLE);
    }

    public void setBackIcon(int resId) {
        mBackIcon.setImageResource(resId);
    }


    public void setRightIconOnClick(OnClickListener onClick) {
        mRightIcon.setOnClickListener(onClick);
    }

    public void hideBottomLine() {
        mBottomLine.setVisibility(GONE);
    }

    public void hideRightBtn() {
        mRightBtn.setVisibility(GONE);
    }
}
