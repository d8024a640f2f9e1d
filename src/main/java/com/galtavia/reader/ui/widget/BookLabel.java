/*
 * Draws a short text tag into a rounded-rectangle bitmap and splices it into a title as an image
 * span placed before or after the title text. createLabelDrawable builds one bitmap per distinct
 * label string and keeps it in a size-bounded LRU cache. The paints, radius and padding in effect
 * when a label is first drawn stay baked into its cached bitmap. setLabelColor turns the outlined
 * tag into a gradient fill with white text and empties the cache so later calls redraw.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.TypedValue;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.view.VerticalImageSpan;

public class BookLabel
{
    private Context mContext;

    private int mMaxLabelLength;
    private int mLabelH;
    private int mLabelLeftPadding;
    private int mLabelRightPadding;
    private float mLabelRadius;
    private Style mPaintStyle;

    private Paint mLabelPaint;
    private Paint mTextPaint;
    private RectF mLabelRectF;

    /**
     * Capacity is 1 << 20 = 1,048,576 and sizeOf counts bytes, so the cache holds about 1 MiB of
     * pixels; a tag 100 px wide and 18 px high costs 100 * 18 * 4 = 7,200.
     */
    private LruCache<String, Bitmap> mLabelCache = new LruCache<String, Bitmap>(1 << 20)
    {
        @Override
        protected int sizeOf(String key, Bitmap value)
        {
            // Four bytes per pixel matches the ARGB_8888 config the bitmaps are created with.
            return value.getWidth() * value.getHeight() * 4;
        }
    };

    public BookLabel(Context context)
    {
        mContext = context;

        mLabelRectF = new RectF();

        mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setColor(context.getResources().getColor(R.color.text_color_72D0D0));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 1, displayMetrics);
        mLabelPaint.setStrokeWidth(strokeWidth);
        int textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 11, displayMetrics);
        mLabelPaint.setTextSize(textSize);
        mLabelPaint.setTextAlign(Align.CENTER);

        // Tag bitmaps are never wider than 200dp; text measuring wider is still drawn centred, so
        // it is cut off at both edges.
        mMaxLabelLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, displayMetrics);
        mLabelH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics);
        mLabelLeftPadding = mLabelRightPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
        mLabelRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
        // Outline only, until setLabelColor switches to a filled background.
        mPaintStyle = Style.STROKE;

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(context.getResources().getColor(R.color.text_color_72D0D0));
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Align.CENTER);
    }

    private Bitmap createLabelDrawable(String label)
    {
        if (TextUtils.isEmpty(label))
            return null;

        Bitmap bitmap = mLabelCache.get(label);
        if (bitmap != null)
            return bitmap;

        Config conf = Config.ARGB_8888;
        // Text width plus both paddings, e.g. 40 px of text with 3 px each side gives 46, then
        // capped by mMaxLabelLength.
        int W = (int) (mLabelPaint.measureText(label) + mLabelLeftPadding + mLabelRightPadding);
        int w = Math.min(mMaxLabelLength, W);
        Bitmap drawable = Bitmap.createBitmap(w, mLabelH, conf);

        Canvas canvas = new Canvas(drawable);
        // The rectangle is inset by the stroke width so the stroke, which straddles the path, is
        // not clipped by the bitmap edges.
        int offset = (int) mLabelPaint.getStrokeWidth();
        mLabelRectF.set(offset, offset, w - offset, mLabelH - offset);
        mLabelPaint.setStyle(mPaintStyle);
        canvas.drawRoundRect(mLabelRectF, mLabelRadius, mLabelRadius, mLabelPaint);

        FontMetricsInt fontMetrics = mLabelPaint.getFontMetricsInt();
        // Centres the ascent-to-descent box vertically: with height 18, ascent -11 and descent 3,
        // (18 - 3 - 11) / 2 = 2 and 2 + 11 = 13, so the glyphs span 2 to 16. Metrics come from
        // mLabelPaint, which has the same text size as mTextPaint.
        int baseline = (mLabelH - fontMetrics.descent + fontMetrics.ascent) / 2 - fontMetrics.ascent;
        mTextPaint.setStyle(Style.FILL);
        canvas.drawText(label, w / 2, baseline, mTextPaint);

        mLabelCache.put(label, drawable);
        return drawable;
    }

    /**
     * Returns title unchanged when label is empty. Otherwise two spaces go on the label's side:
     * the image span covers one and the other stays as the gap between tag and title.
     */
    public CharSequence getLabelTitle(TextView hostView, CharSequence title, String label, BookLabelLocation location)
    {
        if (TextUtils.isEmpty(label))
            return title;

        VerticalImageSpan imageSpan = new VerticalImageSpan(hostView.getContext(), createLabelDrawable(label));
        imageSpan.setTextView(hostView);
        // The line-spacing getters exist only from API 16, so older versions keep the span's
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            imageSpan.setSpacingMult(hostView.getLineSpacingMultiplier());
            imageSpan.setSpacingAdd(hostView.getLineSpacingExtra());
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (location == BookLabelLocation.LEFT)
            builder.append("  ");
        builder.append(title);
        if (location == BookLabelLocation.RIGHT)
            builder.append("  ");

        if (location == BookLabelLocation.LEFT)
            builder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
        {
            // Title "Book" gives "Book  "; offset 5 puts the image on the second space and leaves
            // index 4 as the gap.
            int offset = title.length() + 1;
            builder.setSpan(imageSpan, offset, offset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public void setLabelColor(int startColor, int endColor)
    {
        if (mLabelPaint != null)
        {
            // Vertical gradient from the top to the bottom of the tag height, clamped outside it.
            LinearGradient shader = new LinearGradient(0, 0, 0, mLabelH,
                    new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
            mLabelPaint.setShader(shader);
            mPaintStyle = Style.FILL;
            mTextPaint.setColor(Color.WHITE);
        }

        // Cached bitmaps are keyed only by label text, so they are dropped here or they would keep
        // the old colours.
        mLabelCache.evictAll();
    }

    /**
     * Value is in pixels and applies only to bitmaps drawn after the call.
     */
    public void setRadius(int radius)
    {
        this.mLabelRadius = radius;
    }

    public void setPadding(int padding)
    {
        mLabelRightPadding = mLabelLeftPadding = padding;
    }

    public enum BookLabelLocation
    {
        LEFT,
        RIGHT
    }
}
