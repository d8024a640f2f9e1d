/*
 * Holds the colors and drawables the comment list binds to, each behind a bindable getter and a
 * chained setter that notifies only when the value changes. refreshStyleByBookTheme resolves them
 * from the activity's theme attributes, while initCommentItemStyle loads fixed resource colors and
 * icons and sets only the agree icons, title and text colors. The scroll-mode flag is changed by
 * neither method.
 */
package com.galtavia.reader.ui.viewmodel.comment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.ui.viewmodel.ObservableViewModel;

public class CommentStyleViewModel extends ObservableViewModel {
    /**
     * Colors are plain ints, so they stay 0 until a style method or setter runs.
     */
    private int tipColor;
    private int titleColor;
    private int textColor;
    // 点赞前图标
    private Drawable agreeDrawable;
    // 点赞后图标
    private Drawable agreedDrawable;
    // 查看更多箭头
    private Drawable arrowDrawable;
    // 分割线颜色
    private int dividerColor;
    private boolean isScrollMode;

    @Bindable
    public int getTipColor() {
        return tipColor;
    }

    /**
     * Setters return this so calls chain, as both style methods do; an unchanged value sends no
     * notification.
     */
    public CommentStyleViewModel setTipColor(int tipColor) {
        if (this.tipColor != tipColor ){
            this.tipColor = tipColor;
            notifyPropertyChanged(217);
        }
        return this;
    }

    @Bindable
    public int getTitleColor() {
        return titleColor;
    }

    public CommentStyleViewModel setTitleColor(int titleColor) {
        if (this.titleColor != titleColor) {
            this.titleColor = titleColor;
            notifyPropertyChanged(221);
        }
        return this;
    }

    @Bindable
    public int getTextColor() {
        return textColor;
    }

    public CommentStyleViewModel setTextColor(int textColor) {
        if (this.textColor != textColor) {
            this.textColor = textColor;
            notifyPropertyChanged(212);
        }
        return this;
    }

    @Bindable
    public Drawable getAgreeDrawable() {
        return agreeDrawable;
    }

    public CommentStyleViewModel setAgreeDrawable(Drawable agreeDrawable) {
        // Drawables compare by reference, so a different instance of the same image still counts
        // as a change and notifies.
        if (this.agreeDrawable != agreeDrawable) {
            this.agreeDrawable = agreeDrawable;
            notifyPropertyChanged(9);
        }
        return this;
    }

    @Bindable
    public Drawable getAgreedDrawable() {
        return agreedDrawable;
    }

    public CommentStyleViewModel setAgreedDrawable(Drawable agreedDrawable) {
        if (this.agreedDrawable != agreedDrawable) {
            this.agreedDrawable = agreedDrawable;
            notifyPropertyChanged(10);
        }
        return this;
    }

    @Bindable
    public int getDividerColor() {
        return dividerColor;
    }

    public CommentStyleViewModel setDividerColor(int dividerColor) {
        if (this.dividerColor != dividerColor) {
            this.dividerColor = dividerColor;
            notifyPropertyChanged(65);
        }
        return this;
    }

    @Bindable
    public Drawable getArrowDrawable() {
        return arrowDrawable;
    }

    public CommentStyleViewModel setArrowDrawable(Drawable arrowDrawable) {
        if (this.arrowDrawable != arrowDrawable) {
            this.arrowDrawable = arrowDrawable;
            notifyPropertyChanged(12);
        }
        return this;
    }

    @Bindable
    public boolean isScrollMode() {
        return isScrollMode;
    }

    public CommentStyleViewModel setScrollMode(boolean scrollMode) {
        if (isScrollMode != scrollMode) {
            isScrollMode = scrollMode;
            notifyPropertyChanged(174);
        }
        return this;
    }

    /**
     * Resolves the arrow, the agree icon and four colors from the activity's current theme; the
     * agreed icon is a fixed drawable, so it is the same under every theme.
     */
    public void refreshStyleByBookTheme(Activity activity) {
        Resources resources = activity.getResources();
        Resources.Theme theme = activity.getTheme();
        // One TypedValue is passed to every ThemeUtil lookup in turn rather than allocating one
        // per attribute.
        TypedValue value = new TypedValue();
        Drawable arrow = ThemeUtil.getThemeDrawable(resources, theme, value, R.attr.drawableCommentMoreArrow);
        Drawable agree = ThemeUtil.getThemeDrawable(resources, theme, value, R.attr.drawableCommentAgreeNormal);
        Drawable agreed = resources.getDrawable(R.drawable.icon_like_click_big);
        int endTip = ThemeUtil.getThemeColor(resources, theme, value, R.attr.colorEndCommentTip);
        int title = ThemeUtil.getThemeColor(resources, theme, value, R.attr.colorCommentTitle);
        int content = ThemeUtil.getThemeColor(resources, theme, value, R.attr.colorCommentContent);
        int divider = ThemeUtil.getThemeColor(resources, theme, value, R.attr.colorCommentDivider);
        // All seven properties are applied in one chain; values equal to the current ones cause no
        // notification.
        setAgreeDrawable(agree)
                .setAgreedDrawable(agreed)
                .setArrowDrawable(arrow)
                .setTipColor(endTip)
                .setTitleColor(title)
                .setTextColor(content)
                .setDividerColor(divider);
    }

    /**
     * Arrow, tip and divider keep whatever a prior refreshStyleByBookTheme left, or 0 and null if
     * it never ran.
     */
    public void initCommentItemStyle(Context context) {
        Resources resources = context.getResources();
        int commentItemTitleColor = resources.getColor(R.color.text_color_999999);
        int commentItemTextColor = resources.getColor(R.color.text_color_333333);
        Drawable commentItemAgreeDrawable = resources.getDrawable(R.drawable.icon_like_normal);
        Drawable commentItemAgreedDrawable = resources.getDrawable(R.drawable.icon_like_click_big);
        setAgreeDrawable(commentItemAgreeDrawable)
                .setTitleColor(commentItemTitleColor)
                .setTextColor(commentItemTextColor)
                .setAgreedDrawable(commentItemAgreedDrawable);
    }
}
