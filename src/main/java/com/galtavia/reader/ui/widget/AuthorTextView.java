/*
 * A single-line text view that shows an author and an optional category, shortening the author
 * with an ellipsis so the category stays whole. Text comes from XML attributes, the view's initial
 * text, or setText(author, category[, isWrite]), and each path ends in showText. showText builds
 * the full string and checks it against the last measured width. If it is too wide, the string is
 * rebuilt as a truncated author prefix, then the ellipsis and the suffix. onMeasure records the
 * width and reruns showText with the last isWrite mode, so the text is rebuilt once the real width
 * is known.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galtavia.reader.R;

public class AuthorTextView extends AppCompatTextView {

    /**
     * Field initialisers run after the super constructor, so getContext() is already available for
     * these strings.
     */
    private final String mEllipsis = getContext().getResources().getString(R.string.txt_ellipsis);
    private final String mDivider = getContext().getResources().getString(R.string.txt_divider);
    private final String mWrite = getContext().getResources().getString(R.string.txt_write);
    private CharSequence mAuthor;
    private CharSequence mCategory;
    private int mWidth;
    private boolean mShowWrite;

    public AuthorTextView(Context context) {
        super(context);
        init(null);
    }

    public AuthorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AuthorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setMaxLines(1);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AuthorTextView);
            mAuthor = ta.getText(R.styleable.AuthorTextView_author);
            mCategory = ta.getText(R.styleable.AuthorTextView_category);
            ta.recycle();
        } else {
            // Without attributes, the author falls back to the text the view already has and the
            // category stays null, so showText shows the author alone.
            mAuthor = getText().toString();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the measure spec, not the measured result, and is 0 until the first
        // measure pass.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        showText(mShowWrite);
    }

    public void setText(String author, String category) {
        setText(author, category, false);
    }

    public void setText(String author, String category, boolean isWrite) {
        this.mAuthor = author;
        this.mCategory = category;
        showText(isWrite);
    }

    private void showText(boolean isWrite) {
        // With no category the author is shown as is, and mShowWrite keeps its previous value.
        if (TextUtils.isEmpty(mCategory)) {
            setText(mAuthor);
            return;
        }
        mShowWrite = isWrite;
        Paint paint = getPaint();
        StringBuilder originText = new StringBuilder();
        if (isWrite) {
            originText.append(mAuthor);
            originText.append(" ");
            originText.append(mWrite);
            originText.append(mDivider);
            originText.append(mCategory);
        } else {
            originText.append(mAuthor);
            originText.append(mDivider);
            originText.append(mCategory);
        }

        float allWidth = paint.measureText(originText.toString());
        if (allWidth <= mWidth) {
            setText(originText);
            return;
        }

        // The fallback is the ellipsis plus the same suffix; its width is subtracted below to
        // leave room for the author prefix.
        StringBuilder newText = new StringBuilder();
        if (isWrite) {
            newText.append(mEllipsis);
            newText.append(" ");
            newText.append(mWrite);
            newText.append(mDivider);
            newText.append(mCategory);
        } else {
            newText.append(mEllipsis);
            newText.append(mDivider);
            newText.append(mCategory);
        }
        // Example: a width of 100 and a suffix of 40 leave 60; with 12-pixel characters the sixth
        // brings the sum to 72, so index is 5 and five characters are kept. Before the first
        // measure mWidth is 0, so the budget is negative and index stays 0, leaving only the
        // suffix.
        float freeTextWidth = mWidth - paint.measureText(newText.toString());
        float usedTextWidth = 0;
        int index = 0;
        for (int i = 0, size = mAuthor.length(); i < size; i++) {
            String character = String.valueOf(mAuthor.charAt(i));
            usedTextWidth += paint.measureText(character);
            if (usedTextWidth > freeTextWidth) {
                // keep every character before the one that overflows
                index = i;
                break;
            }
            index = i;
        }
        // The prefix goes in at position 0, ahead of the ellipsis already in newText.
        newText.insert(0, mAuthor.toString().substring(0, index));
        setText(newText);
    }

}
