/*
 * Implements IBookReadHelp for the reading engine. It forwards chapter requests and paragraph
 * callbacks to a BookReadLinstener host, loads images through an IParser, and draws the status
 * info around each page: the chapter or book title, the battery, the charging icon, the clock and
 * the remaining-time text. The constructor sets pixel sizes from dp, and init must run before any
 * drawing because it sets the status-bar metrics and, through loadTheme, the battery drawables
 * that drawOtherStatusInfo uses without a null check. The listener passed to obtainChapterData is
 * kept so that onChapterParserFinish can later deliver the parsed chapter to it.
 */
package com.galtavia.reader.ui.assist.read;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.IGetChapterContentListener;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.parser.IParser;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookReadHelper implements IBookReadHelp {
    private Context mContext;

    /**
     * The formatter and Date are reused on every draw; the Date is reset to the current time
     * before each format call.
     */
    private SimpleDateFormat mTimeFormate = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private Date mDate = new Date();

    /**
     * 显示在状态栏中的当前章节标题
     */
    private String mShowTitle = "";
    /**
     * 显示在状态栏中的当前章节标题文本宽度
     */
    private float mShowTitleWidth = 0.f;

    /**
     * Holds 0 until the first scroll-mode draw computes it, and the value is then reused.
     */
    private float mStatusTextBaseLine;
    private float mStatusBarPadding;
    private int mStatusBarTextColor;
    private int mChapterTitleColor;
    private float mChapterTitleSize;
    private float mScrollModeChapterTitleSize;
    //标题左侧起始固定间隔
    private int mWordMargin;
    //翻页方向
    private int mCurrentFilpDirection;

    private Drawable mBatteryBg;
    private Drawable mChargeImg;

    private int mBatteryFgColor;

    private BookReadLinstener mListener;

    private int mBatteryMaxWidth;
    private int mTimeLeftMargin;
    private int mTitleTopMargin;
    private float mBatteryPercentage;
    private int mChargingPadding;
    private RectF mBatteryRect;
    private RectF mReloadBtnRect = new RectF();
    private String bookTitle;

    private IParser mParser;
    private int mStatusBarHeight;

    public BookReadHelper(Context context, String title, IParser parser, BookReadLinstener listener) {
        mContext = context;
        mListener = listener;
        mParser = parser;
        bookTitle = title;
        mBatteryRect = new RectF();
        // The 20dp battery fill width gets one extra pixel; at density 3 this gives 61px.
        mBatteryMaxWidth = DpConvertUtils.dp2px(mContext, 20) + 1;
        mTimeLeftMargin = DpConvertUtils.dp2px(mContext, 3);
        mTitleTopMargin = DpConvertUtils.dp2px(mContext, 27);
        mChargingPadding = DpConvertUtils.dp2px(mContext, 2);
    }

    /**
     * Converts the dp and sp sizes with the given display metrics, then loads the theme colors and
     * drawables; it must run before any status drawing.
     */
    public void init(Resources resources, Resources.Theme theme) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        mStatusBarPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        mStatusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, dm);
        mChapterTitleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
        mScrollModeChapterTitleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);
        mWordMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        loadTheme(resources, theme);
    }

    public void resetListener(BookReadLinstener listener) {
        mListener = listener;
    }

    /**
     * Can be called again after a theme change to refresh the colors and drawables used by the
     * next draw.
     */
    public void loadTheme(Resources resources, Resources.Theme theme) {
        TypedValue typedValue = new TypedValue();
        mStatusBarTextColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorBookStatusBarText);
        mChapterTitleColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorTitleBarText);
        theme.resolveAttribute(R.attr.drawableBatteryBackground, typedValue, true);
        mBatteryBg = ThemeUtil.getThemeDrawable(resources, theme, typedValue, R.attr.drawableBatteryBackground);
        mChargeImg = ThemeUtil.getThemeDrawable(resources, theme, typedValue, R.attr.drawableBatteryCharge);
        mBatteryFgColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorBatteryForeground);
    }

    /**
     * Returns this so that calls can be chained.
     */
    public BookReadHelper setCurrentFilpDirection(int direction) {
        mCurrentFilpDirection = direction;
        return this;
    }

    public void setBatteryPercentage(float batteryPercentage) {
        mBatteryPercentage = batteryPercentage;
    }

    /**
     * Returns the host's result code, or 0 when no host is set; codes that isChapterUnnormal
     * accepts are also reported back to the host. The listener is stored even when there is no
     * host, and it replaces any earlier one.
     */
    @Override
    public int obtainChapterData(String chapterTag, IGetChapterContentListener listener) {
        int result = 0;
        if (null != mListener) {
            result = mListener.onObtainChapter(chapterTag, listener);
            if (isChapterUnnormal(result)) {
                mListener.onChapterUnnormal(chapterTag, result);
            }
        }
        mChapterContentListener = listener;
        return result;
    }

    @Override
    public float[] obtainImageWidthAndHeight(String imageUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        mParser.getImage(imageUrl, 0, 0, options);
        return new float[]{options.outWidth, options.outHeight};
    }

    @Override
    public Bitmap obtainImage(String imageUrl, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return mParser.getImage(imageUrl, width, height, options);
    }

    @Override
    public Bitmap obtainOriginalImage(String imageUrl) {
        return mParser.getOriginalImage(imageUrl);
    }

    @Override
    public void drawOtherStatusInfo(Canvas canvas, Paint paint, float top, int width, int height,
                                    float logoy, float logou, float base_line, float status_height,
                                    int pageType, String chapterTitle, String leftTime, boolean hideChapterTitle) {

        boolean special_keep_bgcolor = false;
        // Only page type 2002 keeps the title visible when hideChapterTitle is set; 1002 and every
        // other type leave the flag false.
        if (1002 == pageType) {
            special_keep_bgcolor = false;
        } else if (2002 == pageType) {
            special_keep_bgcolor = true;
        }
        //--------------------- 普通页面状态栏信息 -----------------------------------------------
        float textSize = paint.getTextSize();
        int color = paint.getColor();

        float statusBarPadding = mStatusBarPadding;
        // Scroll mode draws only the title at the top, then restores the size and color; the paged
        // branch below draws the title, battery, clock and remaining time.
        if (mCurrentFilpDirection == 1) {
            if (drawStatusInfoOnScrollMode(canvas, paint, width, chapterTitle, leftTime, true)) {
                paint.setTextSize(textSize);
                paint.setColor(color);
            }
        } else {
            //绘制标题
            if (!hideChapterTitle || special_keep_bgcolor) {
                String showTitle = null;
                float titleStart = mWordMargin;
                // The title is the chapter title when it is not blank, otherwise the book title;
                // when both are missing no title is drawn.
                if (null != chapterTitle && chapterTitle.trim().length() > 0) {
                    showTitle = chapterTitle;
                } else if (null != bookTitle) {
                    showTitle = bookTitle;
                }

                if (null != showTitle) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(mChapterTitleSize);
                    paint.setColor(mChapterTitleColor);
                    // The title is cut at the end with an ellipsis to fit the width minus the
                    // padding on both sides and the word margin, and it is drawn 27dp above the
                    // caller's baseline.
                    showTitle = (String) TextUtils.ellipsize(showTitle, new TextPaint(paint), width - statusBarPadding - statusBarPadding - titleStart, TextUtils.TruncateAt.END);
                    canvas.drawText(showTitle, statusBarPadding, base_line - mTitleTopMargin, paint);
                    paint.setTextSize(textSize);
                }
            }

            float bottom = height;
            // The baseline is recomputed for the bottom strip. For example, with height 1000,
            // status_height 60, top 0 and descent 5 it is 1000 - 30 - 5 = 965.
            base_line = bottom - (status_height - top) / 2 - paint.descent();
            int batteryWidth = mBatteryBg.getIntrinsicWidth();
            int batteryHeight = mBatteryBg.getIntrinsicHeight();

            // The battery is centered vertically in the bottom strip. For example, with height
            // 1000, status_height 60 and a battery 12px tall, the top is 1000 - 36 = 964, so the
            // battery spans 964 to 976 around the strip's middle at 970.
            int batteryTop = (int) (bottom - (status_height + batteryHeight) / 2);
            int batteryLeft = (int) statusBarPadding;
            mBatteryBg.setBounds(batteryLeft, batteryTop, batteryLeft + batteryWidth, batteryTop + batteryHeight);
            mBatteryBg.draw(canvas);

            int fgLeft = batteryLeft + 2;
            // The fill width scales mBatteryMaxWidth by the percentage; for example, 61px * 0.5 =
            // 30.5, which truncates to 30, and a value of 1 gives the full width.
            int fgWidth = (int) (mBatteryMaxWidth * mBatteryPercentage);
            int fgRight = fgLeft + fgWidth;
            // The fill is 6px shorter than the battery and is made even so that it centers
            // cleanly. For example, a 15px battery gives 9, which becomes 8, and a top offset of
            // 3.5 that truncates to 3.
            int fgHeight = mBatteryBg.getIntrinsicHeight() - 6;
            if ((fgHeight & 0x01) != 0)//奇数时减一
                fgHeight -= 1;
            int fgTop = (int) (batteryTop + (batteryHeight - fgHeight) / 2.0f);
            // RectF.set takes a right edge, not a width, so the right coordinate is stored here.
            fgWidth = fgRight;

            mBatteryRect.set(fgLeft, fgTop, fgWidth, fgTop + fgHeight);
            paint.setColor(mBatteryFgColor);
            canvas.drawRoundRect(mBatteryRect, 2, 2, paint);

            // The text starts to the right of the battery body; when charging, the charge icon
            // sits between two paddings, and otherwise a smaller time margin is used.
            int left = fgLeft + batteryWidth;
            // The host must be set here, because its charging state is read without a null check.
            if (mListener.inCharging()) {
                left += mChargingPadding;
                int chargingWidth = mChargeImg.getIntrinsicWidth();
                int chargingHeight = mChargeImg.getIntrinsicHeight();

                int chargingTop = (int) (bottom - (status_height + chargingHeight) / 2);
                mChargeImg.setBounds(left, chargingTop, left + chargingWidth, chargingTop + chargingHeight);
                mChargeImg.draw(canvas);

                left += chargingWidth + mChargingPadding;
            } else {
                left += mTimeLeftMargin;
            }

            //时间
            mDate.setTime(System.currentTimeMillis());
            String timeString = mTimeFormate.format(mDate);

            paint.setColor(mChapterTitleColor);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(timeString, left, base_line, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            // The remaining-time text is right-aligned at the inner edge of the right padding,
            // after which the paint is put back to its incoming state.
            canvas.drawText(leftTime, (int) (width - statusBarPadding), base_line, paint);
            resetInfoPaint(paint, textSize, color);
        }
    }

    /**
     * Restores the size only when the saved size is positive, always restores the color, and
     * leaves the alignment at LEFT.
     */
    private void resetInfoPaint(Paint paint, float textsize, int color) {
        if (textsize > 0.f) {
            paint.setTextSize(textsize);
        }
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Always returns true when a title is requested, which is the only way drawOtherStatusInfo
     * calls it.
     */
    private boolean drawStatusInfoOnScrollMode(Canvas canvas, Paint paint, int width,
                                               String chapterTitle, String timeLeft, boolean needShowChapterTitle) {
        boolean result = false;
        if (needShowChapterTitle) {
            float statusBarPadding = mStatusBarPadding;
            float statusBarMarginRight = mStatusBarPadding;
            StringBuilder statusInfo = new StringBuilder();
            paint.setTextSize(mScrollModeChapterTitleSize);
            paint.setColor(mChapterTitleColor);
            // The baseline centers the text in the 36dp bar: (H - descent + ascent) / 2 - ascent.
            // For example, with H 108, ascent -30 and descent 8 it is 35 + 30 = 65. The bar height
            // is 0 if init has not run yet.
            if (0.f == mStatusTextBaseLine) {
                mStatusTextBaseLine = (mStatusBarHeight - paint.descent() + paint.ascent()) / 2 - paint.ascent();
            }
            float base_line = mStatusTextBaseLine;
            String showTitle = null;
            boolean hasShowTitle = false;
            if (null != chapterTitle && chapterTitle.trim().length() > 0) {
                showTitle = chapterTitle;
                hasShowTitle = true;
            } else if (null != bookTitle) {
                showTitle = bookTitle;
                hasShowTitle = true;
            }
            if (hasShowTitle) {
                float titleTextWidth;
                // The title may use the full width minus the padding on both sides.
                float availableTitleTextWidth = width - statusBarPadding - statusBarMarginRight - 0.f;
                // The measured width is cached for the last title string, so the text is measured
                // again only when the title changes.
                if (showTitle.equals(mShowTitle) && mShowTitleWidth > 0.f) {
                    titleTextWidth = mShowTitleWidth;
                } else {
                    mShowTitle = showTitle;
                    titleTextWidth = paint.measureText(showTitle);
                    mShowTitleWidth = titleTextWidth;
                }
                // Ellipsizing runs only when the measured width exceeds the space available.
                String realText = titleTextWidth > availableTitleTextWidth ? (String) TextUtils.ellipsize(showTitle, new TextPaint(paint), availableTitleTextWidth, TextUtils.TruncateAt.END) : showTitle;
                statusInfo.append(realText);
            }
            // The text is drawn at the left padding; with no title, an empty string is drawn.
            canvas.drawText(statusInfo.toString(), statusBarPadding, base_line, paint);
            result = true;
        }
        return result;
    }

    /**
     * Set by obtainChapterData and used by onChapterParserFinish.
     */
    private IGetChapterContentListener mChapterContentListener;

    @Override
    public boolean needChapterParagraph() {
        return mListener.needChapterParagraph();
    }

    @Override
    public void onGetParagraph(PrisTextParagraph p) {
        mListener.onGetParagraph(p);
    }

    @Override
    public boolean haveSpecialCatalogStructure() {
        return false;
    }

    @Override
    public void drawSpecialPage(Canvas canvas, int left, int top, String chapterTag, int type) {

    }

    @Override
    public String obtainRealChapterTitle(String srcChapterTag, Object... params) {
        return null;
    }

    @Override
    public String obtainRealChapterId(String srcChapterTag, Object... params) {
        return null;
    }

    @Override
    public int obtainRealChapterIndex(String srcChapterTag, Object... params) {
        return -1;
    }

    @Override
    public boolean onTouchInSpecialPage(MotionEvent event, String chapterTag, int type) {
        return false;
    }

    @Override
    public boolean drawSpecialLagecy() {
        return false;
    }

    /**
     * Delivers the parsed chapter to the listener from the latest obtainChapterData call; before
     * any such call it does nothing.
     */
    public void onChapterParserFinish(String chapterTag, PrisTextChapter chapter) {
        if (null != mChapterContentListener)
            mChapterContentListener.onGetChapterContent(chapterTag, chapter);
    }

    @Override
    public boolean forceSpecialVewFilled(int type, int width, int height) {
        return false;
    }

    @Override
    public boolean needLastPageFilled() {
        return false;
    }

    /**
     * Type 2000 gets -1 and every other type gets 1.
     */
    @Override
    public int needTitleAndBottomInfo(int type) {
        if (2000 == type)
            return -1;

        return 1;
    }

    /**
     * The error codes are 1000 and 1002 to 1005; 1001 is not among them.
     */
    public static boolean isChapterUnnormal(int errorCode) {
        return errorCode == 1000
                || errorCode == 1002
                || errorCode == 1003
                || errorCode == 1004
                || errorCode == 1005;
    }

    /**
     * Callbacks through which the helper asks the host for chapters, charging state and paragraph
     * handling.
     */
    public interface BookReadLinstener {
        boolean inCharging();

        int onObtainChapter(String chapterId, IGetChapterContentListener listener);

        void onChapterUnnormal(String srcChapterTag, int errorCode);

        boolean needChapterParagraph();

        void onGetParagraph(PrisTextParagraph p);
    }

}
