/*
 * Purchase panel whose child views come from a data-binding layout already attached to this view.
 * binding(model) fetches that binding and pushes the model into it. It must run before
 * onThemeChanged or the public setBalanceTextColor, since both dereference mBinding.
 * onThemeChanged recolours the panel, the auto checkbox, the texts and the buy buttons from theme
 * attributes. setBalanceTextColor highlights the first number in the balance text with an enough
 * or lack colour chosen from the model.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutPayViewBinding;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.ui.viewmodel.PurchaseInfoModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChapterPayView extends LinearLayout {
    private LayoutPayViewBinding mBinding;
    /**
     * Matches an integer or decimal such as 30, 12.5 or "12."; only the first match in the balance
     * text is coloured.
     */
    private final Pattern pattern = Pattern.compile("\\d+\\.?\\d*");

    public ChapterPayView(Context context) {
        this(context, null);
    }

    public ChapterPayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterPayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {

    }

    public void onThemeChanged(int backgroundColor, int priceColor) {
        Resources.Theme theme = getContext().getTheme();
        Resources resources = getResources();

        // An existing GradientDrawable background is recoloured in place. Otherwise it is replaced
        // by a new one with 8dp radii on the top two corners only, because radii pairs run
        // top-left, top-right, bottom-right, bottom-left.
        if (!GradientDrawable.class.isInstance(getBackground())) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(backgroundColor);
            float corner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            gd.setCornerRadii(new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
            setBackgroundDrawable(gd);
        } else
            ((GradientDrawable) getBackground()).setColor(backgroundColor);

        StateListDrawable sld = new StateListDrawable();
        TypedValue tv = new TypedValue();
        Drawable unselect = ThemeUtil.getThemeDrawable(resources, theme, tv, R.attr.drawableCheckBoxUnSelected);
        Drawable select = ThemeUtil.getThemeDrawable(resources, theme, tv, R.attr.drawableCheckBoxSelected);
        // The selected entry goes before the catch-all empty state set, because a
        // StateListDrawable shows the first entry that matches and the empty set matches every
        // state.
        sld.addState(new int[]{android.R.attr.state_selected}, select);
        sld.addState(new int[]{}, unselect);
        // setCompoundDrawables uses the drawable's bounds as they are, so without the intrinsic
        // size here the icon would have zero size.
        sld.setBounds(0, 0, sld.getIntrinsicWidth(), sld.getIntrinsicHeight());
        mBinding.autoView.setCompoundDrawables(sld, null, null, null);
        int color = ThemeUtil.getThemeColor(resources, theme, tv, R.attr.colorTitleText);
        mBinding.autoView.setTextColor(color);
        mBinding.priceTv.setTextColor(color);
        mBinding.balanceTextView.setTextColor(color);
        // Runs after the plain text colour so its span colours the balance number over it.
        setBalanceTextColor(theme);
        mBinding.summaryTextView.setTextColor(priceColor);
        mBinding.buyBtn.setBackgroundDrawable(ThemeUtil.getThemeDrawable(resources, theme, tv, R.attr.drawableBuyButton));
        mBinding.buyBookBtn.setBackgroundDrawable(ThemeUtil.getThemeDrawable(resources, theme, tv, R.attr.drawableBuyLeftButton));
        mBinding.buyChapterBtn.setBackgroundDrawable(ThemeUtil.getThemeDrawable(resources, theme, tv, R.attr.drawableBuyRightButton));
        int buyTextColor = ThemeUtil.getThemeColor(resources, theme, tv, R.attr.colorBuyButtonText);
        mBinding.buyBtn.setTextColor(buyTextColor);
        mBinding.buyBookBtn.setTextColor(buyTextColor);
        mBinding.buyChapterBtn.setTextColor(buyTextColor);
    }

    /**
     * Recolours with the current theme; call again after the balance text changes, as the spans
     * are built from the text present at call time.
     */
    public void setBalanceTextColor() {
        setBalanceTextColor(getContext().getTheme());
    }

    private void setBalanceTextColor(Resources.Theme theme) {
        TypedValue tv = new TypedValue();
        // Without a bound model the balance counts as not enough.
        boolean isEnough = mBinding.getInfoModule() == null ? false : mBinding.getInfoModule().getIsEnough();
        // The attribute is resolved through references, and its resourceId is then read as a
        // colour resource.
        theme.resolveAttribute(isEnough ? R.attr.colorPayWindowPriceEnoughText : R.attr.colorPayWindowPriceLackText, tv, true);
        CharSequence text = mBinding.balanceTextView.getText();
        Matcher matcher = pattern.matcher(text);
        // Text without any number is left untouched.
        if (matcher.find()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(tv.resourceId));
            int start = matcher.start();
            int end = matcher.end();
            ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A lacking balance is also shown in bold.
            if (!isEnough)
                ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBinding.balanceTextView.setText(ssb);
        }
    }

    public void binding(PurchaseInfoModel model) {
        // getBinding returns the binding made when the layout was inflated. executePendingBindings
        // applies the model now, so the balance text read by setBalanceTextColor is current.
        mBinding = DataBindingUtil.getBinding(this);
        mBinding.setInfoModule(model);
        mBinding.executePendingBindings();
        setBalanceTextColor(getContext().getTheme());
    }
}
