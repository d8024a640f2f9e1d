/*
 * Configures a ReadBookView's fixed layout, drawing resources and theme-dependent colors.
 * initReadVisual sets up the whole view once, in this order: dimensions from resources, then line
 * spacing and flip direction from BookSettings, then bookmark, cursor and color resources resolved
 * from the given theme, and the font size last. setReadBookViewTheme re-applies only the
 * theme-dependent colors and drawables, and leaves layout and text size alone. Both methods cast
 * the bookmark theme drawables to BitmapDrawable, so those theme attributes must resolve to bitmap
 * drawables.
 */
package com.galtavia.reader.ui.assist.read;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.var.BookSettings;
import com.galtavia.reader.framework.util.ThemeUtil;

public class ReadVisualHelper {
    /**
     * 初始化阅读视图
     */
    public static void initReadVisual(ReadBookView readBookView, BookSettings bookSettings, Resources.Theme theme) {
        // Resources come from the view itself, so every dimension below is resolved against the
        // view's own display metrics.
        Resources resources = readBookView.getResources();

        readBookView.setTagUnderlineHeight(resources.getDimension(R.dimen.galtavia_dp_1));
        readBookView.setStatusTextSize(resources.getDimension(R.dimen.galtavia_sp_12));//底部文字大小
        readBookView.setLineSpaceFactor(bookSettings.getLineSpaceFactor());//行距
        readBookView.setTextIndentEnabled(true);
        // The same flip direction controls two things: bookmarks are switched on only when it is
        // 0, and the value is passed to setFlipDirection further down.
        int flipDirection = bookSettings.getFlipDirection();
        readBookView.switchBookMark(flipDirection == 0);
        // The padding calls use getDimensionPixelSize, which rounds to whole pixels. The
        // float-valued settings use getDimension, which keeps fractions.
        readBookView.setHorizontalPadding(
                resources.getDimensionPixelSize(R.dimen.galtavia_dp_16),
                resources.getDimensionPixelSize(R.dimen.galtavia_dp_63),
                resources.getDimensionPixelSize(R.dimen.galtavia_dp_16),
                resources.getDimensionPixelSize(R.dimen.galtavia_dp_62)
        );
        readBookView.setVerticalPadding(
                resources.getDimensionPixelSize(R.dimen.galtavia_dp_16),
                resources.getDimensionPixelSize(R.dimen.galtavia_dp_44),
                resources.getDimensionPixelSize(R.dimen.galtavia_dp_16),
                resources.getDimensionPixelSize(R.dimen.galtavia_dp_0)
        );
        readBookView.setFlipDirection(flipDirection);
        //章节第一页补白大小
        readBookView.setChapterFirstPageToppadding(resources.getDimension(R.dimen.galtavia_dp_125));
        //图片边框大小
        readBookView.setNormalImageFrameWidth(resources.getDimension(R.dimen.galtavia_dp_4));
        //标题页边距
        readBookView.setTitlePagePadding(
                resources.getDimension(R.dimen.galtavia_dp_40),
                resources.getDimension(R.dimen.galtavia_dp_40),
                resources.getDimension(R.dimen.galtavia_dp_32),
                resources.getDimension(R.dimen.galtavia_dp_32));
        //标题页行间距
        readBookView.setTitlePageLineGap(resources.getDimension(R.dimen.galtavia_dp_11));
        //标题与虚线的间距
        readBookView.setTitleAndDottedLineGap(resources.getDimension(R.dimen.galtavia_dp_12));


        // A single TypedValue is handed to every ThemeUtil lookup below as scratch space. Its
        // contents are never read here directly.
        TypedValue id = new TypedValue();
        // This drawable is used both as the icon and, cast to BitmapDrawable, as the source bitmap
        // for the animation below. A non-bitmap drawable such as a vector would throw
        // ClassCastException at the cast.
        Drawable bookMark = ThemeUtil.getThemeDrawable(resources, theme, id, R.attr.drawableBookMarkIcon);
        //书签图标
        readBookView.setBookMarkIcon(bookMark);

        //书签图片
        readBookView.setBookMarkAnimIcon(
                ((BitmapDrawable) bookMark).getBitmap(),
                ((BitmapDrawable) ThemeUtil.getThemeDrawable(resources, theme, id, R.attr.drawableBookMarkEmptyIcon)).getBitmap()
        );
        //图片边距颜色
        readBookView.setNormalImageWidthColor(resources.getColor(R.color.color_DCDCDC));
        //搜索关键词高亮
        readBookView.setSearchColor(resources.getColor(R.color.color_D31616));
        // 标题页背景颜色
        readBookView.setTitlePageBg(resources.getColor(R.color.color_10_5e5353));
        //图片边框背景颜色
        readBookView.setImageShadowColor(resources.getColor(R.color.color_40_000000));
        readBookView.setMarkColor(resources.getColor(R.color.colorPrimaryDark));
        // decodeResource creates a new bitmap on each call and returns null if the resource cannot
        // be decoded.
        Bitmap liDot = BitmapFactory.decodeResource(resources, R.drawable.but_dot_normal_black);
        readBookView.setLiDotBitmap(liDot);

        // RGBA_8888 gives the drawing surface 32-bit color with an alpha channel.
        readBookView.setSurfaceFormat(PixelFormat.RGBA_8888);
        // The selection color and both cursor handles are set here and set again in
        // setReadBookViewTheme, so both paths leave them matching the current theme.
        readBookView.setSelectedColor(ThemeUtil.getThemeColor(resources, theme, id, R.attr.colorMarkText));
        readBookView.setLeftTextSelectCursor(ThemeUtil.getThemeDrawable(resources, theme, id, R.attr.drawableCursorHandleLeft));
        readBookView.setRightTextSelectCursor(ThemeUtil.getThemeDrawable(resources, theme, id, R.attr.drawableCursorHandleRight));

        // The font size is applied last, through setTextSize, which derives both the text size and
        // the line space from the single setting.
        setTextSize(bookSettings.getFontSize(), resources, readBookView);
    }

    /**
     * 设置字体大小
     */
    private static void setTextSize(int textSize, Resources resources, ReadBookView readBookView) {
        // The returned array holds the text size at index 0 and the line space at index 1, in
        // pixels derived from resources.
        float[] result = BookSettings.getTextSizeAndLineSpace(textSize, resources);
        float size = result[0];
        float lineSpace = result[1];
        readBookView.setLineSpace(lineSpace);
        readBookView.setTextSize(size);
    }


    /**
     * 设置阅读界面主题
     *
     * @param theme         主题
     * @param readBookView  阅读视图控件
     * @param backgroundImg 背景
     */
    public static void setReadBookViewTheme(Resources.Theme theme, ReadBookView readBookView,
                                            int backgroundImg) {
        // Only theme-dependent values are touched here: layout, padding and font size set by
        // initReadVisual are left as they are.
        Resources resources = readBookView.getResources();
        TypedValue id = new TypedValue();
        // The one TypedValue is refilled by each resolveAttribute call, so each resourceId must be
        // read before the next resolve. Moving a read below a later resolve would pick up the
        // wrong resource.
        theme.resolveAttribute(R.attr.colorBookFrameBackground, id, true);
        int backgroundColor = resources.getColor(id.resourceId);
        theme.resolveAttribute(R.attr.drawableBackIcon, id, true);
        // The resource id is kept rather than the drawable, and is loaded later as the read
        // background drawable.
        int drawablePill = id.resourceId;
        theme.resolveAttribute(R.attr.colorBookBackground, id, true);
        int colorBookBackground = resources.getColor(id.resourceId);
        theme.resolveAttribute(R.attr.colorBookText, id, true);
        int colorBookText = resources.getColor(id.resourceId);
        theme.resolveAttribute(R.attr.colorTitleBarText, id, true);
        int colorTitleBarText = resources.getColor(id.resourceId);
        theme.resolveAttribute(R.attr.colorMarkText, id, true);
        int colorMarkText = resources.getColor(id.resourceId);
        theme.resolveAttribute(R.attr.colorBookHighlight, id, true);
        int colorBookHightLight = resources.getColor(id.resourceId);
        theme.resolveAttribute(R.attr.colorBookLink, id, true);
        int colorBookLink = resources.getColor(id.resourceId);

        readBookView.setBackgroundColor(backgroundColor);
        readBookView.setReadBackgroundDrawable(resources.getDrawable(drawablePill));
        // Title and body text share the theme's book text color.
        readBookView.setTitleColor(colorBookText);
        readBookView.setTextColor(colorBookText);
        readBookView.setStatusTextColor(colorTitleBarText);
        readBookView.setSelectedColor(colorMarkText);
        readBookView.setLeftTextSelectCursor(ThemeUtil.getThemeDrawable(resources, theme, id, R.attr.drawableCursorHandleLeft));
        readBookView.setRightTextSelectCursor(ThemeUtil.getThemeDrawable(resources, theme, id, R.attr.drawableCursorHandleRight));
        // Normal and special highlights both use the same theme highlight color.
        readBookView.setHighlightColor(colorBookHightLight);
        readBookView.setSpecialHighlightColor(colorBookHightLight);
        readBookView.setLinkColor(colorBookLink);
        // Image shadows are enabled only when backgroundImg equals 4. Every other value disables
        // them.
        readBookView.setBookImageShadowEnabled(backgroundImg == 4);
        readBookView.setReadBackgroundColor(colorBookBackground);
        // The bookmark icon and animation bitmaps are re-resolved for the new theme, with the same
        // BitmapDrawable cast as in initReadVisual.
        Drawable bookMark = ThemeUtil.getThemeDrawable(resources, theme, id, R.attr.drawableBookMarkIcon);
        //书签图标
        readBookView.setBookMarkIcon(bookMark);
        //书签图片
        readBookView.setBookMarkAnimIcon(
                ((BitmapDrawable) bookMark).getBitmap(),
                ((BitmapDrawable) ThemeUtil.getThemeDrawable(resources, theme, id, R.attr.drawableBookMarkEmptyIcon)).getBitmap()
        );
    }
}
