/*
 * Builds a checkable button as a RelativeLayout that holds an ImageView and a TextView it creates
 * itself, styled in initView from the ImageCheckableButton XML attributes. Both children copy this
 * layout's drawable state. When setChecked changes mChecked and calls refreshDrawableState,
 * onCreateDrawableState adds state_checked, and selector drawables or color lists on the children
 * follow it. Each click toggles the flag through onClick. The flag is kept across state saves in
 * SaveState, next to the superclass state.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;

public class ImageCheckableButton extends RelativeLayout implements View.OnClickListener, Checkable {

    /**
     * When true, initView gives the image its attribute size and puts the text to its right. When
     * false, the image fills the layout and the text is centered over it. Any nonzero
     * checkableLayoutRight value counts as true.
     */
    private boolean mLayoutRight = false;

    private ImageView mImageView;
    private TextView mTextView ;
    private Context mContext;

    public ImageCheckableButton(Context context) {
        super(context);
        this.mContext = context;
        this.initView(null);
        // mChecked already starts false and setChecked acts only on a change, so this call does
        // not refresh anything; onAttachedToWindow refreshes the state later.
        this.setChecked(false);
        this.setOnClickListener(this);
        this.setClickable(true);
    }

    public ImageCheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        boolean c = false;
        // The raw string from the android namespace is parsed, so "true" in any letter case gives
        // checked, and anything else, such as a resource reference, gives false.
        String checked = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "checked");
        if (checked != null) {
            c = Boolean.parseBoolean(checked);
        }
        // initView runs before setChecked so the children exist when the checked state is
        // refreshed.
        this.initView(attrs);
        this.setChecked(c);
        this.setOnClickListener(this);
        this.setClickable(true);
    }

    private void initView(AttributeSet attrs) {
        // Without attrs these stay 0, but mLayoutRight is then false and the image uses
        // MATCH_PARENT, so they go unused.
        int width = 0;
        int height = 0;
        float textSizeD = sp2px(mContext, 14);
        int textColor = 0xffffffff;
        Drawable img = null;
        CharSequence text = null;
        ColorStateList textColorList = null;
        if (attrs != null) {
            final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.ImageCheckableButton);
            if (a != null) {
                try {
                    img = a.getDrawable(R.styleable.ImageCheckableButton_imageSrc);
                    // getDimension already returns scaled pixels, so setTextSize below uses
                    // COMPLEX_UNIT_PX to avoid scaling a second time.
                    textSizeD = a.getDimension(R.styleable.ImageCheckableButton_checkableTextSize, sp2px(mContext, 14));
                    // The fallback 44 is taken as raw pixels when the attribute is absent.
                    width = a.getDimensionPixelSize(R.styleable.ImageCheckableButton_imageWidth, 44);
                    height = a.getDimensionPixelSize(R.styleable.ImageCheckableButton_imageHeight, 44);
                    text = a.getText(R.styleable.ImageCheckableButton_checkableText);
                    // Both a list and a single color are read from the same attribute. The list
                    // wins below, so a selector color can follow the checked state; textColor is
                    // used only when no list is returned.
                    textColorList = a.getColorStateList(R.styleable.ImageCheckableButton_checkableTextColor);
                    textColor = a.getColor(R.styleable.ImageCheckableButton_checkableTextColor, 0xffffffff);
                    this.mLayoutRight = a.getInt(R.styleable.ImageCheckableButton_checkableLayoutRight, 0) != 0;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // recycle sits in finally so the TypedArray is released even if a read throws.
                    a.recycle();
                }
            }
        }
        mImageView = new ImageView(mContext);
        mImageView.setDuplicateParentStateEnabled(true);
        // The text view's RIGHT_OF rule refers to this fixed id.
        mImageView.setId(R.id.img_checkable_btn_id);
        mTextView = new TextView(mContext);
        mTextView.setDuplicateParentStateEnabled(true);

        if (mLayoutRight) {
            LayoutParams imgViewParam = new LayoutParams(width, height);
            imgViewParam.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(mImageView, imgViewParam);
            LayoutParams textViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textViewParam.addRule(RelativeLayout.RIGHT_OF, R.id.img_checkable_btn_id);
            // The 8 is applied as plain pixels.
            textViewParam.leftMargin = 8;
            textViewParam.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(mTextView, textViewParam);
        } else {
            LayoutParams imgViewParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mImageView, imgViewParam);
            LayoutParams textViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textViewParam.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            addView(mTextView, textViewParam);
        }
        if (img != null) {
            mImageView.setImageDrawable(img);
        }
        if (textColorList != null) {
            mTextView.setTextColor(textColorList);
        } else {
            mTextView.setTextColor(textColor);
        }
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeD);
        // Missing text becomes empty, so the TextView never receives null.
        if (text == null) {
            text = "";
        }
        mTextView.setText(text);
    }

    public void setImageDrawable(Drawable drawable) {
        if (mImageView != null) {
            mImageView.setImageDrawable(drawable);
            invalidate();
        }
    }

    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setTextColor(int tc) {
        if (mTextView != null) {
            mTextView.setTextColor(tc);
            invalidate();
        }
    }

    public void setTextColor(ColorStateList tc) {
        if (mTextView != null) {
            mTextView.setTextColor(tc);
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing on attach pushes the current checked state to the children's drawables once
        // the view is in a window.
        refreshDrawableState();
    }

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asking the superclass for one extra slot leaves room for state_checked, which
        // mergeDrawableStates writes into the same array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * Read by onCreateDrawableState; change it only through setChecked so the drawable state
     * refreshes.
     */
    private boolean mChecked;

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Unchanged values are skipped, so a repeated setChecked(true) does no refresh.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();

        final Parcelable superState = super.onSaveInstanceState();
        final SaveState ss = new SaveState(superState);

        // Only the checked flag is saved here; the image and text come from the attributes when
        // the view is inflated again.
        ss.checked = isChecked();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        final SaveState ss = (SaveState) state;
        // The superclass state is restored first, then the flag goes through setChecked so the
        // drawables refresh.
        super.onRestoreInstanceState(ss.getSuperState());
        setChecked(ss.checked);
    }

    static class SaveState extends BaseSavedState {
        boolean checked;

        public SaveState(Parcel source) {
            super(source);
            // Reads the flag after the superclass fields, in the same order writeToParcel wrote
            // it.
            checked = (Boolean) source.readValue(null);
        }

        public SaveState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeValue(checked);
        }

        public static final Creator<SaveState> CREATOR =
                new Creator<SaveState>() {
                    @Override
                    public SaveState[] newArray(int size) {
                        return new SaveState[size];
                    }

                    @Override
                    public SaveState createFromParcel(Parcel source) {
                        return new SaveState(source);
                    }
                };
    }
    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Multiplying by scaledDensity applies the user's font scale, and adding 0.5 before
        // truncating rounds to the nearest pixel: 14sp at 2.625 gives 36.75 + 0.5 = 37.25, so 37.
        return (int) (spValue * fontScale + 0.5f);
    }
}
