/*
 * Builds the reader's bottom settings panel as two lazily inflated pages: showMenu inflates the
 * first page (brightness, theme, font size) on its first show and slides the panel up, and that
 * page's "more" button inflates or reveals the second page (line spacing, flip direction,
 * volume-key and opposite page turning). Public setters cache each value in a field. Once the
 * matching view exists, they apply it with the view's listener detached, so no callback or
 * tracking event fires, and the init methods replay the cached values when the views are created.
 * User changes travel from view listeners to OnBookSettingListener or OnBrightnessListener, each
 * recording a StatisUtil event tagged with the book id.
 */
package com.galtavia.reader.ui.widget.book.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.BookMenuSetting1Binding;
import com.galtavia.reader.databinding.BookMenuSetting2Binding;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.ui.adapter.AnimationListenerAdapter;
import com.galtavia.reader.ui.viewmodel.book.menu.BookMenuViewHelper;
import com.galtavia.reader.ui.widget.RangeSliderView;
import com.galtavia.reader.ui.widget.SwitchButton;
import com.galtavia.reader.ui.widget.book.ImageCheckableButton;
import com.galtavia.reader.ui.widget.book.ImageRadioGroup;
import com.galtavia.reader.ui.widget.book.SrSeekBar;

/**
 * Implements ISettingMenuConfig through the cached setters below; each of them can be called
 * before the pages are inflated, because the value is stored first and only pushed to a view that
 * already exists.
 */
public class BookSettingMenu extends FrameLayout implements ISettingMenuConfig {

    /* ----------------------------------------- View ----------------------------------------- */

    private SrSeekBar mBrightnessBar;
    private SwitchButton mTurnByVolumeSb, mTurnPageOppositeSb;
    private ImageRadioGroup mThemeRadioGroup, mTurnPageGroup, mLineSpaceGroup;
    /**
     * Root views from the two ViewStubs; they stay null until showMenu or showSecondPage inflates
     * them, and those null checks double as the inflate-once guard.
     */
    private View pageOne;
    private View pageTwo;
    /**
     * mSetting2Binding stays null until the second page is first opened, which is why refreshUI
     * guards every page-two access.
     */
    private BookMenuSetting1Binding mSetting1Binding;
    private BookMenuSetting2Binding mSetting2Binding;

    /* ----------------------------------------- anim ----------------------------------------- */

    private TranslateAnimation mMenuAnimIn, mMenuAnimOut;

    private String mBookId;
    /**
     * Receives font size, line spacing, flip direction and page-turn switch changes; every call
     * site skips it when it is null.
     */
    private OnBookSettingListener mListener;
    private OnOpenSubMenuListener mOpenSubMenuListener;
    /**
     * Receives brightness values and theme changes; onThemeChanged also refreshes the UI only when
     * this is set.
     */
    private OnBrightnessListener mBrightnessListener;
    /**
     * Called when the user taps the page-one background outside its controls.
     */
    private OnCloseMenuListener mCloseListener;

    public void setBookId(String bookId) {
        mBookId = bookId;
    }

    @Override
    public void setOnBookSettingListener(OnBookSettingListener listener) {
        mListener = listener;
    }

    public void setOnOpenSubMenuListener(OnOpenSubMenuListener listener) {
        mOpenSubMenuListener = listener;
    }

    public void setOnBrightnessListener(OnBrightnessListener listener) {
        mBrightnessListener = listener;
    }

    public void setCloseListener(OnCloseMenuListener closeListener) {
        mCloseListener = closeListener;
    }

    public BookSettingMenu(Context context) {
        this(context, null);
    }

    public BookSettingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the animations are built here; no page is inflated until showMenu.
        init();
    }

    private void init() {
        initAnim();
    }

    /**
     * Re-resolves every themed colour and drawable from the current context theme and applies
     * them. mSetting1Binding is read without a null check, so page one must already be inflated by
     * showMenu. Page-two views are touched only after that page has been opened at least once.
     */
    @SuppressWarnings("deprecation")
    public void refreshUI() {
        Resources res = getResources();
        Resources.Theme theme = getContext().getTheme();
        // One TypedValue is reused as scratch space for every lookup; each resolveAttribute
        // overwrites it, so each result must be used before the next lookup.
        TypedValue typedValue = new TypedValue();

        int bgColor = getThemeColor(theme, typedValue, R.attr.colorBookBackground);
        mSetting1Binding.bookSubSetting1.setBackgroundColor(bgColor);
        if (mSetting2Binding != null) {
            mSetting2Binding.bookMenuSetting2.setBackgroundColor(bgColor);
        }


        int textColor = getThemeColor(theme, typedValue, R.attr.colorMenuSettingMoreText);
        mSetting1Binding.moreTv.setTextColor(textColor);
        mSetting1Binding.tvBrightnessReduce.setImageResource(ThemeUtil.getThemeDrawableId(res, theme, typedValue,
                R.attr.drawableMenu_main_setting_brightness_reduce));
        mSetting1Binding.tvBrightnessAdd.setImageResource(ThemeUtil.getThemeDrawableId(res, theme, typedValue,
                R.attr.drawableMenu_main_setting_brightness_increase));

        if (mSetting2Binding != null) {
            mSetting2Binding.tvTurnpageOpposite.setTextColor(textColor);
            mSetting2Binding.tvLineSpace.setTextColor(textColor);
            mSetting2Binding.tvTurnPage.setTextColor(textColor);
            mSetting2Binding.tvVolume.setTextColor(textColor);
        }

        mSetting1Binding.ivSizeSmall.setImageResource(ThemeUtil.getThemeDrawableId(res, theme, typedValue,
                R.attr.drawableMenu_main_setting_text_size_reduce));
        mSetting1Binding.ivSizeLarge.setImageResource(ThemeUtil.getThemeDrawableId(res, theme, typedValue,
                R.attr.drawableMenu_main_setting_text_size_increase));
        mSetting1Binding.rsvFontSize.setEmptyColor(getThemeColor(theme, typedValue, R.attr.colorMenuSeekBarBackground));

        Drawable drawable = ThemeUtil.getThemeDrawable(res, theme, typedValue, R.attr.drawableMenu_main_setting_more);
        // setCompoundDrawables needs drawables whose bounds are already set, so the intrinsic size
        // is applied first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mSetting1Binding.moreTv.setCompoundDrawables(null, null, drawable, null);

        if (mSetting2Binding != null) {
            int hotspot = getThemeColor(theme, typedValue, R.attr.colorMenuHotspot);
            mSetting2Binding.tvTurnpageOppositeDemo.setTextColor(hotspot);
            mSetting2Binding.backIv.setImageResource(ThemeUtil.getThemeDrawableId(res, theme, typedValue, R.attr.drawableMenu_main_setting_pack_up));
            refreshLineSpace(theme, typedValue);
            refreshPageFlip(theme, typedValue);
            refreshSwitchButton();
        }

        mSetting1Binding.seekbarBookBrightness.setThumbDrawable(ThemeUtil.getThemeDrawable(res, theme, typedValue, R.attr.drawableMenuProgressThumb));
        mSetting1Binding.seekbarBookBrightness.setForegroundDrawable(ThemeUtil.getThemeDrawable(res, theme, typedValue,
                R.attr.drawableMenuProgressForeground));
        mSetting1Binding.seekbarBookBrightness.setEmptyBarColor(ThemeUtil.getThemeColor(res, theme, typedValue,
                R.attr.colorMenuSeekBarBackground));
    }

    /**
     * The child order in mLineSpaceGroup is normal, mid, wide (the small, mid and big spacing
     * icons). The array below must match that order, or the icons land on the wrong buttons.
     */
    private void refreshLineSpace(Resources.Theme theme, TypedValue typedValue) {
        // 正常间距
        Drawable normalLineSpacing = generageCheckedStateListDrawable(
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuLinespaceBigSelected),
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuLinespaceBig));

        // 稍宽间距
        Drawable largeLineSpacing = generageCheckedStateListDrawable(
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuLinespaceMidSelected),
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuLinespaceMid));

        // 宽间距
        Drawable widthLineSpacing = generageCheckedStateListDrawable(
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuLinespaceSmallSelected),
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuLinespaceSmall));

        // Child 0 receives the Small spacing icons, child 1 the Mid icons and child 2 the Big
        // icons; the cast requires the first three children of mLineSpaceGroup to be
        // ImageCheckableButtons.
        Drawable[] drawables = new Drawable[]{widthLineSpacing, largeLineSpacing, normalLineSpacing};
        for (int i = 0; i < drawables.length; i++) {
            ((ImageCheckableButton) mLineSpaceGroup.getChildAt(i)).setImageDrawable(drawables[i]);
        }
    }

    private void refreshPageFlip(Resources.Theme theme, TypedValue typedValue) {
        // 左右翻页
        Drawable leftRightOrientation = generageCheckedStateListDrawable(
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuPageFlipHorSelected),
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuPageFlipHor));
        // 上下翻页
        Drawable topBottomOrientation = generageCheckedStateListDrawable(
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuPageFlipVerSelected),
                getThemeDrawable(theme, typedValue, R.attr.drawableMenuPageFlipVer));

        // Checked and selected buttons share the title-selected colour; any other state falls back
        // to the summary colour.
        int checkedColor = getThemeColor(theme, typedValue, R.attr.colorMenuMainTitleSelected);
        ColorStateList textColorSelected = generageColorStateList(checkedColor, checkedColor,
                getThemeColor(theme, typedValue, R.attr.colorMenuSettingSummary));

        // Child 0 gets the vertical (top-bottom) icons and child 1 the horizontal ones; the group
        // needs at least two ImageCheckableButton children.
        Drawable[] drawables = new Drawable[]{topBottomOrientation, leftRightOrientation};
        for (int i = 0; i < drawables.length; i++) {
            ((ImageCheckableButton) mTurnPageGroup.getChildAt(i)).setImageDrawable(drawables[i]);
            ((ImageCheckableButton) mTurnPageGroup.getChildAt(i)).setTextColor(textColorSelected);
        }
    }

    /**
     * Rebuilds both switch backgrounds from each switch's own corner radius and off-state stroke
     * width, then gives each a fresh thumb; both switches come from mSetting2Binding, so page two
     * must be bound first.
     */
    private void refreshSwitchButton() {
        mSetting2Binding.sbTurnpageOpposite.setBackDrawable(generateSwitchBackgroundDrawable(
                mSetting2Binding.sbTurnpageOpposite.getConerRadius(), mSetting2Binding.sbTurnpageOpposite.getOffBgStroke()));
        mSetting2Binding.sbTurnpageVolume.setBackDrawable(generateSwitchBackgroundDrawable(
                mSetting2Binding.sbTurnpageVolume.getConerRadius(), mSetting2Binding.sbTurnpageVolume.getOffBgStroke()));
        mSetting2Binding.sbTurnpageOpposite.setThumbDrawable(generateSwitchThumbDrawable());
        mSetting2Binding.sbTurnpageVolume.setThumbDrawable(generateSwitchThumbDrawable());
    }

    /**
     * A StateListDrawable uses the first entry whose states match, and the empty state set matches
     * anything, so the checked entry goes first and the empty one must stay last as the fallback.
     */
    private Drawable generageCheckedStateListDrawable(Drawable selectDrawable, Drawable unselectDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectDrawable);
        stateListDrawable.addState(new int[]{}, unselectDrawable);
        return stateListDrawable;
    }

    /**
     * Same first-match rule: the empty set is the catch-all and sits last, and the checked entry
     * comes before selected, so a view that is both gets the checked colour.
     */
    private ColorStateList generageColorStateList(int checkedColor, int selectedColor, int unselectedColor) {
        int[] colors = new int[]{
                checkedColor,
                selectedColor,
                unselectedColor
        };
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * resolveAttribute follows references (the true flag) so typedValue.resourceId names the final
     * resource; the attribute must resolve to a resource reference rather than an inline value.
     */
    @SuppressWarnings("deprecation")
    private Drawable getThemeDrawable(Resources.Theme theme, TypedValue typedValue, int attrId) {
        theme.resolveAttribute(attrId, typedValue, true);
        return getResources().getDrawable(typedValue.resourceId);
    }

    @SuppressWarnings("deprecation")
    private int getThemeColor(Resources.Theme theme, TypedValue typedValue, int attrId) {
        theme.resolveAttribute(attrId, typedValue, true);
        return getResources().getColor(typedValue.resourceId);
    }


    private Drawable generateSwitchThumbDrawable() {
        return BookMenuViewHelper.generateSwitchThumbDrawable(getResources(), getContext().getTheme());
    }

    /**
     * 生成 SwitchButton 的背景 Drawable
     *
     * @param cornerRadius SwitchButton 圆角半径
     * @param offBgStroke  off 状态的背景描边大小
     * @return background drawable
     */
    private Drawable generateSwitchBackgroundDrawable(float cornerRadius, int offBgStroke) {
        return BookMenuViewHelper.generateSwitchBackgroundDrawable(
                getResources(),
                getContext().getTheme(),
                cornerRadius,
                offBgStroke);
    }

    /**
     * Binds page one, applies the cached brightness, theme, font size and font family, and wires
     * its buttons; called once, right after the first inflation in showMenu.
     */
    private View initFirstPageView(View pageOneLayout) {
        mSetting1Binding = DataBindingUtil.bind(pageOneLayout);

        View pageOneLayout1 = mSetting1Binding.getRoot();
        initBrightnessMenu(pageOneLayout1);
        // The slider listener is attached before setFontSize, which detaches it around
        // setInitialIndex and re-attaches it, so the initial level reports no change.
        mSetting1Binding.rsvFontSize.setOnSlideListener(mFontSlideListener);
        setFontSize(mFontSizeLevel);
        setUsingFontFamilyName(mFontFamilyName);

        // Taps on the page root that no child handles close the whole menu through mCloseListener.
        pageOneLayout1.setOnClickListener(v -> {
            if (mCloseListener != null) {
                mCloseListener.closeMenu();
            }
        });

        mSetting1Binding.moreTv.setOnClickListener(v -> showSecondPage());
        mSetting1Binding.ivSizeSmall.setOnClickListener(v -> slideFontSize(false));
        mSetting1Binding.ivSizeLarge.setOnClickListener(v -> slideFontSize(true));
        mSetting1Binding.tvBrightnessAdd.setOnClickListener(v -> slideBrightness(true));
        mSetting1Binding.tvBrightnessReduce.setOnClickListener(v -> slideBrightness(false));

        return pageOneLayout1;
    }

    /**
     * Inflates page two on first use; later calls only reveal it again and do nothing if it is
     * already visible. Event d-47 is recorded only on the reveal path, not on the first inflation.
     */
    private void showSecondPage() {
        if (pageTwo == null) {
            pageTwo = ((ViewStub) BookSettingMenu.this
                    .findViewById(R.id.pageTwo)).inflate();
            initSecondPageView(pageTwo);
            // The slide-in is posted to the next animation frame instead of starting in the same
            // pass as the inflation.
            ViewCompat.postOnAnimation(pageTwo, () -> startShowSecondPageAnim());
        } else {
            if (pageTwo.getVisibility() == View.VISIBLE) {
                return;
            }

            pageTwo.setVisibility(View.VISIBLE);
            startShowSecondPageAnim();
            StatisUtil.trackEvent("d-47", mBookId);
        }
    }

    private void startShowSecondPageAnim() {
        Animation bottomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_bottom_in);
        pageTwo.startAnimation(bottomInAnim);
    }


    /**
     * Binds page two and replays the cached line spacing, flip direction, indent and switch
     * states. Each group or switch field is assigned before the setter that uses it, because those
     * setters skip their view while the field is null.
     */
    private void initSecondPageView(View pageTwoLayout) {
        TypedValue typedValue = new TypedValue();
        mSetting2Binding = DataBindingUtil.bind(pageTwoLayout);
        mLineSpaceGroup = mSetting2Binding.groupLinespace;
        // setLineSpaceIndex below detaches and re-attaches this listener, so the initial selection
        // fires no callback.
        mLineSpaceGroup.setOnCheckedChangeListener(mRadioCheckedListener);
        refreshLineSpace(getContext().getTheme(), typedValue);
        mTurnByVolumeSb = mSetting2Binding.sbTurnpageVolume;
        mTurnPageOppositeSb = mSetting2Binding.sbTurnpageOpposite;
        mTurnByVolumeSb.setOnCheckedChangeListener(mSwitchButtonListener);
        mTurnPageOppositeSb.setOnCheckedChangeListener(mSwitchButtonListener);
        mTurnPageGroup = mSetting2Binding.radiogroupTurnPage;
        refreshPageFlip(getContext().getTheme(), typedValue);
        // The empty listener makes page two clickable, so taps on its background are consumed here
        // and do not reach views underneath.
        pageTwoLayout.setOnClickListener(v -> {


        });

        mSetting2Binding.tvTurnpageOppositeDemo.setOnClickListener(v -> {
            StatisUtil.trackEvent("d-25", mBookId);
            if (mListener != null) {
                mListener.onPageTurnOppositeDemoClicked();
            }
        });

        // Back slides page two down and sets it GONE only when the animation ends; pageTwo stays
        // inflated, so the next showSecondPage just reveals it.
        mSetting2Binding.backView.setOnClickListener(v -> {
            Animation bottomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_bottom_out);
            bottomOutAnim.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    pageTwo.setVisibility(View.GONE);
                }
            });
            pageTwo.startAnimation(bottomOutAnim);

            StatisUtil.trackEvent("d-52", mBookId);
        });

        // 翻页方向
        setFlipDirection(mFlipDirection);
        mTurnPageGroup.setOnCheckedChangeListener(mRadioCheckedListener);

        // 缩进
        setTextIndent(mTextIndentOn);

        // 行距
        setLineSpaceIndex(mLineSpaceIndex);

        // 按音量翻页
        setTurnPageByVolumeEnabled(mTurnPageByVolume);

        // 反向翻页
        setTurnPageOppositeEnabled(mTurnPageOpposite);
        refreshSwitchButton();
    }

    /**
     * Values cached by the public setters so they can be applied when the views are created;
     * mInitThemeType starts at -1, meaning no theme chosen yet, and initBrightnessMenu applies it
     * only when it is above -1.
     */
    private int mInitBrightness;
    private int mInitThemeType = -1;
    private int mFontSizeLevel;
    private String mFontFamilyName;
    private boolean mTextIndentOn;
    private int mFlipDirection;
    private int mLineSpaceIndex;
    private boolean mTurnPageByVolume;
    private boolean mTurnPageOpposite;
    private int mTurnPageAnimType;

    /**
     * 字号改变的监听
     */
    private RangeSliderView.OnSlideListener mFontSlideListener = new RangeSliderView.OnSlideListener() {

        /* ---------------------------------- interface OnSlideListener ---------------------------------- */

        @Override
        public void onSlide(int oldIndex, int newIndex, boolean byUser) {
            // Only user slides are tracked; "front" is sent when the index drops, e.g. 3 to 2, and
            // "behind" when it rises or stays the same.
            if (byUser) {
                StatisUtil.trackEvent("d-50", mBookId, (oldIndex > newIndex ? "front" : "behind"));
            }

            if (mListener != null) {
                // The listener receives the new index before the old one.
                mListener.onFontSizeChanged(newIndex, oldIndex);
            }
        }
    };

    /**
     * 按音量键翻页 以及 翻页反向的监听
     */
    private CompoundButton.OnCheckedChangeListener mSwitchButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both switches share this listener, so the source is told apart by identity; the
            // cached field is updated as well so it matches the switch.
            if (buttonView == mTurnByVolumeSb) {
                StatisUtil.trackEvent("d-41", mBookId);
                mTurnPageByVolume = isChecked;
                if (mListener != null) {
                    mListener.onTurnPageByVolumeSet(isChecked);
                }
            } else if (buttonView == mTurnPageOppositeSb) {
                StatisUtil.trackEvent("d-26", mBookId);
                mTurnPageOpposite = isChecked;
                if (mListener != null) {
                    mListener.onPageTurnOppositeChanged(isChecked);
                }
            }
        }
    };

    /**
     * 翻页方向以及行距(紧凑行距,标准行距,宽行距)的监听
     */
    private ImageRadioGroup.OnCheckedChangeListener mRadioCheckedListener = (group, checkedId) -> {
        if (group == mTurnPageGroup) {
            // Vertical maps to 1 and every other id to 0, the reverse of the mapping
            // setFlipDirection uses.
            StatisUtil.trackEvent((checkedId == R.id.book_turnpage_vertical) ? "d-23" : "d-24", mBookId);
            if (mListener != null) {
                mListener.onFlipDirectionChanged(checkedId == R.id.book_turnpage_vertical ? 1 : 0);
            }
        } else if (group == mLineSpaceGroup) {
            // Line-spacing changes are neither tracked nor mapped when no listener is set.
            if (mListener != null) {
                // Ids map to the index setLineSpaceIndex expects: cb_linespace_0 to 0,
                // cb_linespace_2 to 2, and any other id, including cb_linespace_1, to 1; the
                // default label sits in the middle, but Java switch matching does not depend on
                // label order.
                int index = 1;
                switch (checkedId) {
                    case R.id.cb_linespace_0:
                        index = 0;
                        StatisUtil.trackEvent("d-20", mBookId);
                        break;
                    default:
                        index = 1;
                        StatisUtil.trackEvent("d-22", mBookId);
                        break;
                    case R.id.cb_linespace_2:
                        index = 2;
                        StatisUtil.trackEvent("d-21", mBookId);
                        break;
                }

                mListener.onLineSpaceChanged(index);
            }
        }
    };

    private SrSeekBar.OnSeekBarChangedListener mBrightnessChangedListener = new SrSeekBar.OnSeekBarChangedListener() {

        /* ---------------------------------- interface OnSeekBarChangedListener ---------------------------------- */

        @Override
        public void onStartTrackingTouch(SrSeekBar seekBar) {
        }

        // When the finger lifts, the final progress is sent once more on top of the values already
        // sent from onProgressChanged.
        @Override
        public void onStopTrackingTouch(SrSeekBar seekBar) {
            StatisUtil.trackEvent("d-17", mBookId);
            if (mBrightnessListener != null) {
                int value = seekBar.getProgress();
                mBrightnessListener.onBrightnessChanged(value);
            }
        }

        @Override
        public void onProgressChanged(SrSeekBar seekBar, int oldProgress, int newProgress, boolean byUser) {
            if (mBrightnessListener != null) {
                mBrightnessListener.onBrightnessChanged(newProgress);
            }

            // Here "front" means the value rose, the opposite of the wording used by the font-size
            // slider.
            if (byUser) {
                StatisUtil.trackEvent("d-48", mBookId, (newProgress > oldProgress ? "front" : "behind"));
            }
        }

        @Override
        public void onSeekPointClicked(SrSeekBar seekBar) {

        }
    };

    private ImageRadioGroup.OnCheckedChangeListener mThemeChangedListener = new ImageRadioGroup.OnCheckedChangeListener() {

        /* ---------------------------------- interface OnCheckedChangeListener ---------------------------------- */

        @Override
        public void onCheckedChanged(ImageRadioGroup group, int checkedId) {
            StatisUtil.trackEvent("d-18", mBookId);

            // An id outside cb_theme_0 to cb_theme_4 falls back to theme 2.
            int themeType = 2;
            switch (checkedId) {
                case R.id.cb_theme_0:
                    themeType = 0;
                    break;
                case R.id.cb_theme_1:
                    themeType = 1;
                    break;
                case R.id.cb_theme_2:
                    themeType = 2;
                    break;
                case R.id.cb_theme_3:
                    themeType = 3;
                    break;
                case R.id.cb_theme_4:
                    themeType = 4;
                    break;
            }

            // setTheme detaches this listener while it checks a button, so only selections made by
            // other means arrive here, always with isInit false.
            onThemeChanged(themeType, false);
        }
    };

    private void initBrightnessMenu(View view) {
        // brightness seekbar
        mBrightnessBar = findView(view, R.id.seekbar_book_brightness);
        // Range 0 to 100, matching the bounds that setBrightness accepts.
        mBrightnessBar.setMax(100);
        mBrightnessBar.setProgress(mInitBrightness);
        mBrightnessBar.setOnSeekBarChangedListener(mBrightnessChangedListener);

        // theme radio group
        mThemeRadioGroup = view.findViewById(R.id.group_theme);
        // The cached theme is checked before mThemeChangedListener is attached, so the initial
        // selection fires neither d-18 nor onThemeChanged.
        if (mInitThemeType > -1) {
            setTheme(mInitThemeType);
        }
        mThemeRadioGroup.setOnCheckedChangeListener(mThemeChangedListener);
    }

    /**
     * 调整字体大小
     *
     * @param increase 是否在增大
     */
    private void slideFontSize(boolean increase) {
        mSetting1Binding.rsvFontSize.slideCurrentIndex(increase);

        // Tracked on every tap, even when the slider cannot move further.
        StatisUtil.trackEvent((increase ? "d-46" : "d-45"), mBookId);
    }

    /**
     * 调整阅读器亮度.
     *
     * @param increase 是否在增加屏幕亮度
     */
    private void slideBrightness(boolean increase) {
        // Moves brightness to the next detent in the chosen direction. Detents lie at k*12 +
        // ceil(k/2) for k = 0 to 8, giving 0, 13, 25, 38, 50, 63, 75, 88 and 100, so the range of
        // 100 splits into eight near-equal steps.
        int current = mBrightnessBar.getProgress();
        int max = mBrightnessBar.getMax();
        int step;
        int count = 12;
        int center;

        // Tracked before the limit check, so taps at 0 or at the max are still recorded.
        StatisUtil.trackEvent((increase ? "d-44" : "d-43"), mBookId);

        if ((current == max && increase) || (current == 0 && !increase)) {
            return;
        }

        // For block k = current / 12, step becomes ceil(k / 2), the offset of that block's detent
        // from k * 12; e.g. current 40 gives k 3 and step 2, so that block's detent is 38.
        boolean startInCenter = (current / count) % 2 == 0;
        if (startInCenter) {
            step = (current / count) / 2;
        } else {
            step = ((current / count) + 1) / 2;
        }

        // current sits exactly on a detent. The gap to the neighbour is 13 when moving up from an
        // even k or down from an odd k, otherwise 12; e.g. 50 (k 4) goes up 13 to 63 or down 12 to
        // 38.
        if ((current - step) % count == 0) {
            // in center
            step = count + (startInCenter == increase ? 1 : 0);
            if (!increase) {
                step = -step;
            }

            center = current + step;
        } else {
            // Off a detent: if current is below its block's detent (e.g. 37 < 38), up targets this
            // block and down the block before; otherwise (e.g. 40), up targets the next block and
            // down this one.
            if (current >= (current / count) * count && current < (current / count) * count + step) {
                center = ((current / count) + (increase ? 0 : -1)) * count;
            } else {
                center = ((current / count) + (increase ? 1 : 0)) * count;
            }

            // Adds ceil(k / 2) for the target block to land on its detent: 40 going up picks block
            // 4, so 48 + 2 = 50; going down it picks block 3, so 36 + 2 = 38.
            int centerStep = (center / count) % 2 == 0 ? (center / count) / 2 : (center / count + 1) / 2;
            center += centerStep;
        }

        if (center > max) {
            center = max;
        } else if (center < 0) {
            center = 0;
        }

        if (center != current) {
            mBrightnessBar.setProgress(center);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(View view, int id) {
        try {
            return (T) view.findViewById(id);
        } catch (ClassCastException e) {
            throw new RuntimeException("can not cast this class");
        }
    }

    /**
     * Values outside 0 to 100 are ignored. With the bar present, the listener is detached around
     * setProgress, so a value set here is not echoed to mBrightnessListener or tracked. Before
     * page one exists, the value is cached for initBrightnessMenu.
     */
    public void setBrightness(int value) {
        if (value < 0 || value > 100) return;

        if (mBrightnessBar != null) {
            mBrightnessBar.setOnSeekBarChangedListener(null);
            mBrightnessBar.setProgress(value);
            mBrightnessBar.setOnSeekBarChangedListener(mBrightnessChangedListener);
        } else {
            mInitBrightness = value;
        }
    }

    /**
     * The type is cached even before the group exists, which also makes a later onThemeChanged
     * with the same type return early. Types outside 0 to 4 leave checkedId at -1, and that is
     * what gets passed to check.
     */
    public void setTheme(int themeType) {
        mInitThemeType = themeType;
        if (mThemeRadioGroup == null) {
            return;
        }

        int checkedId = -1;
        switch (themeType) {
            case 0:
                checkedId = R.id.cb_theme_0;
                break;
            case 1:
                checkedId = R.id.cb_theme_1;
                break;
            case 2:
                checkedId = R.id.cb_theme_2;
                break;
            case 3:
                checkedId = R.id.cb_theme_3;
                break;
            case 4:
                checkedId = R.id.cb_theme_4;
                break;
        }

        // Detached so a selection made here fires neither d-18 nor onThemeChanged.
        mThemeRadioGroup.setOnCheckedChangeListener(null);
        mThemeRadioGroup.check(checkedId);
        mThemeRadioGroup.setOnCheckedChangeListener(mThemeChangedListener);
    }

    /**
     * 设置翻页动画.
     */
    public void setPageTurnAnim(int animType) {
        mTurnPageAnimType = animType;
    }

    @Override
    public void setFontSize(int fontSizeLevel) {
        mFontSizeLevel = fontSizeLevel;
        // The slider is updated only once page one is bound; otherwise initFirstPageView applies
        // the cached level later.
        if (mSetting1Binding != null && mSetting1Binding.rsvFontSize != null) {
            mSetting1Binding.rsvFontSize.setOnSlideListener(null);
            mSetting1Binding.rsvFontSize.setInitialIndex(fontSizeLevel);
            mSetting1Binding.rsvFontSize.setOnSlideListener(mFontSlideListener);
        }
    }

    @Override
    public void setUsingFontFamilyName(String fontFamilyName) {
        mFontFamilyName = fontFamilyName;
    }

    public void setTextIndent(boolean indentOn) {
    }

    @Override
    public void setFlipDirection(int orientationType) {
        mFlipDirection = orientationType;
        if (mTurnPageGroup != null) {
            mTurnPageGroup.setOnCheckedChangeListener(null);
            // 1 selects vertical; any other value selects horizontal.
            mTurnPageGroup.check(orientationType == 1 ? R.id.book_turnpage_vertical : R.id.book_turnpage_horizontal);
            mTurnPageGroup.setOnCheckedChangeListener(mRadioCheckedListener);
        }
    }

    @Override
    public void setLineSpaceIndex(int lineSpaceIndex) {
        mLineSpaceIndex = lineSpaceIndex;
        if (mLineSpaceGroup != null) {
            mLineSpaceGroup.setOnCheckedChangeListener(null);
            int checkedId;
            // 0 and 2 map to their own buttons; any other value, including out-of-range ones, maps
            // to the middle button.
            switch (lineSpaceIndex) {
                case 0:
                    checkedId = R.id.cb_linespace_0;
                    break;
                case 2:
                    checkedId = R.id.cb_linespace_2;
                    break;
                default:
                    checkedId = R.id.cb_linespace_1;
            }
            mLineSpaceGroup.check(checkedId);
            mLineSpaceGroup.setOnCheckedChangeListener(mRadioCheckedListener);
        }
    }

    @Override
    public void setTurnPageByVolumeEnabled(boolean turnPageByVolumeEnabled) {
        // Cached first so initSecondPageView can apply it. When the switch exists, it is set with
        // its listener detached, so there is no d-41 event and no listener callback.
        mTurnPageByVolume = turnPageByVolumeEnabled;
        if (mTurnByVolumeSb != null) {
            mTurnByVolumeSb.setOnCheckedChangeListener(null);
            mTurnByVolumeSb.setChecked(turnPageByVolumeEnabled);
            mTurnByVolumeSb.setOnCheckedChangeListener(mSwitchButtonListener);
        }
    }

    @Override
    public void setTurnPageOppositeEnabled(boolean turnPageOppositeEnabled) {
        mTurnPageOpposite = turnPageOppositeEnabled;
        if (mTurnPageOppositeSb != null) {
            mTurnPageOppositeSb.setOnCheckedChangeListener(null);
            mTurnPageOppositeSb.setChecked(turnPageOppositeEnabled);
            mTurnPageOppositeSb.setOnCheckedChangeListener(mSwitchButtonListener);
        }
    }

    /**
     * The in animation moves the panel from one own-height below to its place and the out
     * animation does the reverse, with x fixed; durations come from integer resources.
     */
    private void initAnim() {
        // 界面动画
        int animInDuration = getResources().getInteger(R.integer.book_menu_anim_in);
        int animOutDuration = getResources().getInteger(R.integer.book_menu_anim_out);
        mMenuAnimIn = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mMenuAnimIn.setDuration(animInDuration);

        mMenuAnimOut = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mMenuAnimOut.setDuration(animOutDuration);
    }

    /**
     * If the panel is already visible, no animation runs and the caller's onAnimationEnd is called
     * at once with a null Animation, so callers must accept null there.
     */
    public void showMenu(Animation.AnimationListener endListener) {
        if (getVisibility() == View.VISIBLE) {
            if (endListener != null) {
                endListener.onAnimationEnd(null);
            }

            return;
        }

        // Replaces whatever listener the previous show set on the shared animation.
        mMenuAnimIn.setAnimationListener(endListener);

        // Made visible before page one is inflated and animated; the inflation happens only on the
        // first show.
        setVisibility(View.VISIBLE);
        if (pageOne == null) {

            this.pageOne = ((ViewStub) BookSettingMenu.this
                    .findViewById(R.id.pageOne)).inflate();

            initFirstPageView(this.pageOne);
        }
        this.startAnimation(mMenuAnimIn);
    }

    /**
     * Mirrors showMenu: a panel that is already GONE reports completion immediately with a null
     * Animation. Otherwise the wrapper sets the panel GONE before forwarding onAnimationEnd, so
     * the caller sees it already hidden.
     */
    public void hideMenu(Animation.AnimationListener endListener) {
        if (getVisibility() == View.GONE) {
            if (endListener != null) {
                endListener.onAnimationEnd(null);
            }

            return;
        }

        mMenuAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (endListener != null) {
                    endListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                if (endListener != null) {
                    endListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (endListener != null) {
                    endListener.onAnimationRepeat(animation);
                }
            }
        });

        this.startAnimation(mMenuAnimOut);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 主题变化
     *
     * @param themeType 主题类型 0-4
     */
    public void onThemeChanged(int themeType, boolean isInit) {
        // A repeated type is ignored. The new type is cached whether or not mBrightnessListener is
        // set, but the callback and refreshUI run only when it is, and refreshUI then needs page
        // one to be bound.
        if (mInitThemeType == themeType) {
            return;
        }
        mInitThemeType = themeType;
        if (null != mBrightnessListener) {
            mBrightnessListener.onThemeChanged(themeType, isInit);
            refreshUI();
        }
    }

    public interface OnOpenSubMenuListener {
    }

    public interface OnBrightnessListener {
        /**
         * Receives the brightness bar's progress, 0 to 100.
         */
        void onBrightnessChanged(int value);

        void onThemeChanged(int themeType, boolean isInit);
    }

    public interface OnCloseMenuListener {
        void closeMenu();
    }

}
