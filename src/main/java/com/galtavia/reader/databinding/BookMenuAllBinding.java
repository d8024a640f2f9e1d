/*
 * Connects a reading-menu layout to a BookMenuViewModule, holding typed references to its views
 * and refreshing them when the model changes. The constructor maps the layout's 30 views once and
 * marks everything dirty. The model, its isFavorite ObservableBoolean and its viewStyle are each
 * registered as observed local fields 0, 1 and 2, and every reported change ORs a bit into
 * mDirtyFlags. executeBindings then snapshots those bits, reads only the model values whose bits
 * are set, and pushes them into the views. Three nested listener classes forward taps on favorite,
 * role-play and share to the current model.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.menu.BookMenuViewModule;
import com.galtavia.reader.ui.widget.SwitchButton;
import com.galtavia.reader.ui.widget.book.SrSeekBar;
import com.galtavia.reader.ui.widget.book.menu.BookMoreMenu;
import com.galtavia.reader.ui.widget.book.menu.BookSettingMenu;

/**
 * Holds one public final reference per view that code outside needs, plus the state that decides
 * which of them must be refreshed on the next binding pass.
 */
public class BookMenuAllBinding extends ViewDataBinding {
    /**
     * No included sub-layouts are mapped, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 11 to 29 of the bindings array; slots 0 to 10 are the views that
     * receive bound values and are located through their tags instead.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each put pairs an id from R.id with the array index that the constructor later casts, so
        // an index here must agree with the cast type in the constructor.
        sViewsWithIds.put(R.id.rl_top_bar, 11);
        sViewsWithIds.put(R.id.topBackground, 12);
        sViewsWithIds.put(R.id.rl_menu_top_divider, 13);
        sViewsWithIds.put(R.id.book_back_btn, 14);
        sViewsWithIds.put(R.id.iv_top_bar_more, 15);
        sViewsWithIds.put(R.id.rl_menu_main, 16);
        sViewsWithIds.put(R.id.rl_menu_progress, 17);
        sViewsWithIds.put(R.id.book_navigation_setting_tip, 18);
        sViewsWithIds.put(R.id.tv_prev_chapter, 19);
        sViewsWithIds.put(R.id.book_navigation_setting_seekbar, 20);
        sViewsWithIds.put(R.id.tv_next_chapter, 21);
        sViewsWithIds.put(R.id.submenu_setting, 22);
        sViewsWithIds.put(R.id.pageOne, 23);
        sViewsWithIds.put(R.id.pageTwo, 24);
        sViewsWithIds.put(R.id.book_menu_grid, 25);
        sViewsWithIds.put(R.id.rl_menu_main_divider, 26);
        sViewsWithIds.put(R.id.more_menu_bg, 27);
        sViewsWithIds.put(R.id.view_more, 28);
        sViewsWithIds.put(R.id.sb_autoBuy, 29);
    }

    @NonNull
    public final android.support.constraint.ConstraintLayout rlTopBar;
    /**
     * Each bit names one source that changed since the last pass. The initial -1 is overwritten
     * with 0x1000 by the constructor's invalidateAll, and 0x1000 is included in every mask that
     * executeBindings tests.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final android.widget.ImageView addFavTip;
    @NonNull
    public final android.widget.ImageView addMarkIv;
    @NonNull
    public final android.widget.TextView autoBuyTv;
    @NonNull
    public final android.widget.ImageView bookBackBtn;
    @NonNull
    public final android.support.v7.widget.RecyclerView bookMenuGrid;
    @NonNull
    public final SrSeekBar bookNavigationSettingSeekbar;
    @NonNull
    public final android.widget.TextView bookNavigationSettingTip;
    @NonNull
    public final android.widget.ImageView ivAddFavorite;
    @NonNull
    public final android.widget.ImageView ivRoleplayMode;
    @NonNull
    public final android.widget.LinearLayout ivRoleplayModeLayout;
    @NonNull
    public final android.widget.ImageView ivRoleplayModeTip;
    @NonNull
    public final android.widget.ImageView ivShareBook;
    @NonNull
    public final android.widget.ImageView ivTopBarMore;
    @NonNull
    public final android.widget.TextView markStatusTv;
    /**
     * Root FrameLayout of the layout, slot 0; it is used only to clear its tag, so it stays
     * private.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    public final android.view.View moreMenuBg;
    /**
     * ViewStubProxy wrappers let pageOne and pageTwo inflate later; once they are inflated,
     * executeBindings also runs their own bindings.
     */
    @NonNull
    public final ViewStubProxy pageOne;
    @NonNull
    public final ViewStubProxy pageTwo;
    @NonNull
    public final android.widget.FrameLayout rlMenuMain;
    @NonNull
    public final android.view.View rlMenuMainDivider;
    @NonNull
    public final android.widget.LinearLayout rlMenuProgress;
    @NonNull
    public final android.view.View rlMenuTopDivider;
    @NonNull
    public final SwitchButton sbAutoBuy;
    @NonNull
    public final android.widget.TextView showShareTip;
    @NonNull
    public final BookSettingMenu submenuSetting;
    @NonNull
    public final android.view.View topBackground;
    @NonNull
    public final android.widget.TextView tvNextChapter;
    @NonNull
    public final android.widget.TextView tvPrevChapter;
    @NonNull
    public final BookMoreMenu viewMore;
    /**
     * Null until setStatusModule runs; while it is null, every value read in executeBindings keeps
     * its default, so listeners are null, tips are GONE and drawables are null.
     */
    @Nullable
    private BookMenuViewModule mStatusModule;
    /**
     * One listener instance of each kind is created lazily and then reused on every pass, with
     * only its target model swapped through setValue.
     */
    private OnClickListenerImpl mStatusModuleDoFavoriteAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mStatusModuleOnRoleClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mStatusModuleDoShareAndroidViewViewOnClickListener;

    public BookMenuAllBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 matches the three observed local fields 0, 1 and 2 dispatched in onFieldChange.
        super(bindingComponent, root, 3);
        // Finds 30 views, so the array indices run from 0 to 29, one per slot named in
        // sViewsWithIds or tagged in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        this.addFavTip = (android.widget.ImageView) bindings[4];
        // Views in slots 0 to 10 are located by a tag, which is cleared once the view is held;
        // views located by id, from slot 11 up, skip this step.
        this.addFavTip.setTag(null);
        this.addMarkIv = (android.widget.ImageView) bindings[10];
        this.addMarkIv.setTag(null);
        this.autoBuyTv = (android.widget.TextView) bindings[9];
        this.autoBuyTv.setTag(null);
        this.bookBackBtn = (android.widget.ImageView) bindings[14];
        this.bookMenuGrid = (android.support.v7.widget.RecyclerView) bindings[25];
        this.bookNavigationSettingSeekbar = (SrSeekBar) bindings[20];
        this.bookNavigationSettingTip = (android.widget.TextView) bindings[18];
        this.ivAddFavorite = (android.widget.ImageView) bindings[3];
        this.ivAddFavorite.setTag(null);
        this.ivRoleplayMode = (android.widget.ImageView) bindings[7];
        this.ivRoleplayMode.setTag(null);
        this.ivRoleplayModeLayout = (android.widget.LinearLayout) bindings[5];
        this.ivRoleplayModeLayout.setTag(null);
        this.ivRoleplayModeTip = (android.widget.ImageView) bindings[6];
        this.ivRoleplayModeTip.setTag(null);
        this.ivShareBook = (android.widget.ImageView) bindings[1];
        this.ivShareBook.setTag(null);
        this.ivTopBarMore = (android.widget.ImageView) bindings[15];
        this.markStatusTv = (android.widget.TextView) bindings[8];
        this.markStatusTv.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.moreMenuBg = (android.view.View) bindings[27];
        // The stub is wrapped instead of cast, and setContainingBinding lets the binding it
        // inflates later be tied to this one.
        this.pageOne = new ViewStubProxy((android.view.ViewStub) bindings[23]);
        this.pageOne.setContainingBinding(this);
        this.pageTwo = new ViewStubProxy((android.view.ViewStub) bindings[24]);
        this.pageTwo.setContainingBinding(this);
        this.rlMenuMain = (android.widget.FrameLayout) bindings[16];
        this.rlMenuMainDivider = (android.view.View) bindings[26];
        this.rlMenuProgress = (android.widget.LinearLayout) bindings[17];
        this.rlMenuTopDivider = (android.view.View) bindings[13];
        this.rlTopBar = (android.support.constraint.ConstraintLayout) bindings[11];
        this.sbAutoBuy = (SwitchButton) bindings[29];
        this.showShareTip = (android.widget.TextView) bindings[2];
        this.showShareTip.setTag(null);
        this.submenuSetting = (BookSettingMenu) bindings[22];
        this.topBackground = (android.view.View) bindings[12];
        this.tvNextChapter = (android.widget.TextView) bindings[21];
        this.tvPrevChapter = (android.widget.TextView) bindings[19];
        this.viewMore = (BookMoreMenu) bindings[28];
        // Marks the root view as owned by this binding, then invalidateAll schedules the first
        // full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Setting exactly 0x1000 rather than ORing it discards earlier bits, which is harmless because
     * 0x1000 alone passes every group mask in executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * Reports only this binding's own flags; the bindings inflated from pageOne and pageTwo are
     * not consulted here.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 205 is accepted; any other id returns false, so the caller knows that
        // this binding ignored it.
        if (205 == variableId) {
            setStatusModule((BookMenuViewModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Registering under local field 0 stops observing the previous model and starts observing the
     * new one, so its property changes reach onChangeStatusModule. Passing null leaves nothing
     * observed, and the next pass clears the bound values.
     */
    public void setStatusModule(@Nullable BookMenuViewModule StatusModule) {
        updateRegistration(0, StatusModule);
        this.mStatusModule = StatusModule;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that id 205 changed, then schedules a pass that sees
        // the new 0x1 bit.
        notifyPropertyChanged(205);
        super.requestRebind();
    }

    @Nullable
    public BookMenuViewModule getStatusModule() {
        return mStatusModule;
    }

    /**
     * Dispatches by the local field index used in updateRegistration; an unknown index returns
     * false so that no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStatusModule((BookMenuViewModule) object, fieldId);
            case 1:
                return onChangeStatusModuleIsFavorite((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeStatusModuleViewStyle((BookMenuViewModule.ViewStyle) object, fieldId);
        }
        return false;
    }

    /**
     * Turns a model property id into its dirty bit. Field 0 means the whole model changed and sets
     * 0x1. The others select one group in executeBindings: 110 sets 0x8 for the theme, 195 sets
     * 0x10 for the share tip, 187 sets 0x20 for the favorite tip, 194 sets 0x40 for the role tip,
     * 169 sets 0x80 for the role image, and 135 sets 0x100 for the mark status. Unlisted ids
     * return false.
     */
    private boolean onChangeStatusModule(BookMenuViewModule StatusModule, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 110) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 195) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 187) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 194) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 169) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 135) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Any change to the observed isFavorite value sets 0x2, which is part of mask 0x1c07 and so
     * refreshes only the favorite icon.
     */
    private boolean onChangeStatusModuleIsFavorite(ObservableBoolean IsFavorite, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * A whole-style change sets 0x4, which is part of most style-dependent masks. Id 180 sets
     * 0x200, which refreshes only the share icon in mask 0x1205. Ids 58 and 7 set 0x400 and 0x800,
     * which fall under mask 0x1c07 and so redraw the favorite icon.
     */
    private boolean onChangeStatusModuleViewStyle(BookMenuViewModule.ViewStyle ViewStyle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 180) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 58) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two stages: the first reads model values for each dirty group and may set extra
     * bits in the local copy, and the second uses those extra bits to fetch the style drawables
     * and ids that depend on favorite and mark state, then writes to the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots the bits and clears them under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int statusModuleShowRoleTipVisibility = 0;
        android.graphics.drawable.Drawable statusModuleViewStyleDelFavRes = null;
        boolean statusModuleIsShowShareTip = false;
        android.view.View.OnClickListener statusModuleOnRoleClickAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable statusModuleIsDarkTheme00Draw = null;
        java.lang.String statusModuleRoleImgUrl = null;
        int statusModuleViewStyleTextSummaryRes = 0;
        android.graphics.drawable.Drawable statusModuleIsDarkTheme01Draw = null;
        android.view.View.OnClickListener statusModuleDoShareAndroidViewViewOnClickListener = null;
        boolean statusModuleSelf = false;
        int isShowShareTipVisibility = 0;
        int statusModuleShowFavTipVisibility = 0;
        java.lang.String markStatusTvText = null;
        android.view.View.OnClickListener statusModuleDoFavoriteAndroidViewViewOnClickListener = null;
        boolean statusModuleShowFavTip = false;
        boolean statusModuleIsDarkTheme = false;
        boolean statusModuleShowRoleTip = false;
        boolean statusModuleIsFavoriteFavorite = false;
        android.graphics.drawable.Drawable statusModuleViewStyleAddFavRes = null;
        android.graphics.drawable.Drawable statusModuleViewStyleShareRes = null;
        BookMenuViewModule.ViewStyle statusModuleViewStyle = null;
        // Read once into a local, so the whole pass works against one model even if
        // setStatusModule runs at the same time.
        BookMenuViewModule statusModule = mStatusModule;
        int markStatus = 0;
        ObservableBoolean statusModuleIsFavorite = null;
        int statusModuleViewStyleMarkDelRes = 0;
        int statusModuleViewStyleMarkAddRes = 0;

        // 0x1fff covers all bits that the change callbacks and invalidateAll can set, so a pass
        // with no such bit skips every read.
        if ((dirtyFlags & 0x1fffL) != 0) {
            if ((dirtyFlags & 0x1011L) != 0) {
                if (statusModule != null) {
                    // read statusModule.isShowShareTip()
                    statusModuleIsShowShareTip = statusModule.isShowShareTip();
                }
                if ((dirtyFlags & 0x1011L) != 0) {
                    if (statusModuleIsShowShareTip) {
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                // For example, a false or unreadable share tip gives GONE, so with no model the
                // tip is removed from the layout instead of merely hidden.
                isShowShareTipVisibility = statusModuleIsShowShareTip ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x1001L) != 0) {
                // Each setValue returns null for a null model, but this branch runs only with a
                // model present, so the three listeners attached later are either live or stay
                // null.
                if (statusModule != null) {
                    // read statusModule::doFavorite
                    statusModuleDoFavoriteAndroidViewViewOnClickListener = (((mStatusModuleDoFavoriteAndroidViewViewOnClickListener == null) ? (mStatusModuleDoFavoriteAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mStatusModuleDoFavoriteAndroidViewViewOnClickListener).setValue(statusModule));
                    // read statusModule::onRoleClick
                    statusModuleOnRoleClickAndroidViewViewOnClickListener = (((mStatusModuleOnRoleClickAndroidViewViewOnClickListener == null) ? (mStatusModuleOnRoleClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mStatusModuleOnRoleClickAndroidViewViewOnClickListener).setValue(statusModule));
                    // read statusModule::doShare
                    statusModuleDoShareAndroidViewViewOnClickListener = (((mStatusModuleDoShareAndroidViewViewOnClickListener == null) ? (mStatusModuleDoShareAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mStatusModuleDoShareAndroidViewViewOnClickListener).setValue(statusModule));
                }
            }
            if ((dirtyFlags & 0x1021L) != 0) {
                if (statusModule != null) {
                    // read statusModule.isShowFavTip()
                    statusModuleShowFavTip = statusModule.isShowFavTip();
                }
                if ((dirtyFlags & 0x1021L) != 0) {
                    if (statusModuleShowFavTip) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                statusModuleShowFavTipVisibility = statusModuleShowFavTip ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // Mask 0x1009 combines a model swap, bit 0x8 from property id 110 and a full
            // invalidate; the theme flag picks the dark or light artwork for the favorite tip and
            // the share bubble.
            if ((dirtyFlags & 0x1009L) != 0) {
                if (statusModule != null) {
                    // read statusModule.isDarkTheme
                    statusModuleIsDarkTheme = statusModule.getIsDarkTheme();
                }
                if ((dirtyFlags & 0x1009L) != 0) {
                    if (statusModuleIsDarkTheme) {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                    }
                    else {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                    }
                }
                if (statusModuleIsDarkTheme) {
                    statusModuleIsDarkTheme00Draw = getDrawableFromResource(this.addFavTip, R.drawable.pic_freeread_everday_black);
                }
                else {
                    statusModuleIsDarkTheme00Draw = getDrawableFromResource(this.addFavTip, R.drawable.pic_freeread_everday);
                }
                if (statusModuleIsDarkTheme) {
                    statusModuleIsDarkTheme01Draw = getDrawableFromResource(this.showShareTip, R.drawable.pic_black_bubble);
                }
                else {
                    statusModuleIsDarkTheme01Draw = getDrawableFromResource(this.showShareTip, R.drawable.pic_bubble);
                }
            }
            // Mask 0x1c07 fires for a model swap, an isFavorite change, a style swap, or style ids
            // 58 and 7, since any of these can change which favorite drawable is shown.
            if ((dirtyFlags & 0x1c07L) != 0) {
                if (statusModule != null) {
                    // read statusModule.getIsFavorite()
                    statusModuleIsFavorite = statusModule.getIsFavorite();
                }
                // Re-registers field 1 so that toggling the model's isFavorite observable lands in
                // onChangeStatusModuleIsFavorite; a null value ends that observation.
                updateRegistration(1, statusModuleIsFavorite);

                if (statusModuleIsFavorite != null) {
                    // read statusModule.isFavorite.get()
                    statusModuleIsFavoriteFavorite = statusModuleIsFavorite.get();
                }
                // The bit set here decides which style drawable the second stage reads: 0x10000000
                // selects delFavRes and 0x8000000 selects addFavRes. For example, a true
                // isFavorite sets 0x10000000, and the block at 486 then fetches delFavRes for
                // ivAddFavorite.
                if ((dirtyFlags & 0x1c07L) != 0) {
                    if (statusModuleIsFavoriteFavorite) {
                        dirtyFlags |= 0x10000000L;
                    }
                    else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1081L) != 0) {
                if (statusModule != null) {
                    // read statusModule.getRoleImgUrl()
                    statusModuleRoleImgUrl = statusModule.getRoleImgUrl();
                }
            }
            // Runs for a model swap, a style swap or property 135; markStatus stays 0 without a
            // model, which counts as not marked.
            if ((dirtyFlags & 0x1105L) != 0) {
                if (statusModule != null) {
                    // read statusModule.getMarkStatus()
                    markStatus = statusModule.getMarkStatus();
                }

                // a mark status of 1 means the page is already marked
                statusModuleSelf = markStatus == 1;
                // 0x1101 excludes the style bit 0x4, so a style swap alone leaves the mark text
                // untouched and only the mark icon is refreshed.
                if ((dirtyFlags & 0x1101L) != 0) {
                    if (statusModuleSelf) {
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                // Marks which mark icon the second stage fetches: 0x100000 for markDelRes when
                // marked, 0x80000 for markAddRes otherwise.
                if ((dirtyFlags & 0x1105L) != 0) {
                    if (statusModuleSelf) {
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x1101L) != 0) {
                    // For example, markStatus 1 yields the remove-mark string, and any other
                    // value, 0 included, yields the add-mark string.
                    markStatusTvText = this.markStatusTv.getResources().getString(statusModuleSelf ? R.string.book_read_remove_mark : R.string.book_read_add_mark);
                }
            }
            // Reads the style object, registers it as field 2 and fetches shareRes; textSummaryRes
            // is read only when the narrower mask 0x1005 matches, so a share-only change with bit
            // 0x200 skips it.
            if ((dirtyFlags & 0x1205L) != 0) {
                if (statusModule != null) {
                    // read statusModule.viewStyle
                    statusModuleViewStyle = statusModule.viewStyle;
                }
                // Registering field 2 routes the style's own property changes to
                // onChangeStatusModuleViewStyle.
                updateRegistration(2, statusModuleViewStyle);

                if (statusModuleViewStyle != null) {
                    // read statusModule.viewStyle.shareRes
                    statusModuleViewStyleShareRes = statusModuleViewStyle.getShareRes();
                }
                if ((dirtyFlags & 0x1005L) != 0 && statusModuleViewStyle != null) {
                    // read statusModule.viewStyle.textSummaryRes
                    statusModuleViewStyleTextSummaryRes = statusModuleViewStyle.getTextSummaryRes();
                }
            }
            if ((dirtyFlags & 0x1041L) != 0) {
                if (statusModule != null) {
                    // read statusModule.isShowRoleTip()
                    statusModuleShowRoleTip = statusModule.isShowRoleTip();
                }
                if ((dirtyFlags & 0x1041L) != 0) {
                    if (statusModuleShowRoleTip) {
                        dirtyFlags |= 0x4000000L;
                    }
                    else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                statusModuleShowRoleTipVisibility = statusModuleShowRoleTip ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // These two results are chosen after the second stage, because their inputs are fetched
        // only when the bits set in the first stage request them.
        android.graphics.drawable.Drawable ivAddFavoriteAndroidDrawableIsFavoriteListDelFavAddFav = null;
        int statusModuleViewStyleMarkDelRes1 = 0;

        // 0x18180000 is the union of the four choice bits set earlier, namely 0x10000000,
        // 0x8000000, 0x100000 and 0x80000; only the drawables and ids that the current favorite
        // and mark state need are read.
        if ((dirtyFlags & 0x18180000L) != 0) {
            if (statusModule != null) {
                // read statusModule.viewStyle
                statusModuleViewStyle = statusModule.viewStyle;
            }
            // Registers the same style object again under field 2 so that it is observed even when
            // the first-stage block at 451 did not run in this pass.
            updateRegistration(2, statusModuleViewStyle);
            if ((dirtyFlags & 0x10000000L) != 0 && statusModuleViewStyle != null) {
                // read statusModule.viewStyle.delFavRes
                statusModuleViewStyleDelFavRes = statusModuleViewStyle.getDelFavRes();
            }
            if ((dirtyFlags & 0x100000L) != 0 && statusModuleViewStyle != null) {
                // read statusModule.viewStyle.markDelRes
                statusModuleViewStyleMarkDelRes = statusModuleViewStyle.getMarkDelRes();
            }
            if ((dirtyFlags & 0x8000000L) != 0 && statusModuleViewStyle != null) {
                // read statusModule.viewStyle.addFavRes
                statusModuleViewStyleAddFavRes = statusModuleViewStyle.getAddFavRes();
            }
            if ((dirtyFlags & 0x80000L) != 0 && statusModuleViewStyle != null) {
                // read statusModule.viewStyle.markAddRes
                statusModuleViewStyleMarkAddRes = statusModuleViewStyle.getMarkAddRes();
            }
        }
        // Picks the mark icon resource: for example, markStatus 1 sets statusModuleSelf, which set
        // 0x100000, so markDelRes was fetched and is used here; otherwise markAddRes is used, or 0
        // when no style is present.
        if ((dirtyFlags & 0x1105L) != 0) {
            if (statusModuleSelf) {
                statusModuleViewStyleMarkDelRes1 = statusModuleViewStyleMarkDelRes;
            }
            else {
                statusModuleViewStyleMarkDelRes1 = statusModuleViewStyleMarkAddRes;
            }
        }
        // Chooses delFavRes for a favorite book and addFavRes otherwise; with no model or no
        // style, both are null and the icon is cleared.
        if ((dirtyFlags & 0x1c07L) != 0) {
            if (statusModuleIsFavoriteFavorite) {
                ivAddFavoriteAndroidDrawableIsFavoriteListDelFavAddFav = statusModuleViewStyleDelFavRes;
            }
            else {
                ivAddFavoriteAndroidDrawableIsFavoriteListDelFavAddFav = statusModuleViewStyleAddFavRes;
            }
        }
        // Writes to the views in the same groups as the reads, so each view is touched only when
        // one of its inputs was dirty.
        if ((dirtyFlags & 0x1009L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.addFavTip, statusModuleIsDarkTheme00Draw);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.showShareTip, statusModuleIsDarkTheme01Draw);
        }
        if ((dirtyFlags & 0x1021L) != 0) {
            this.addFavTip.setVisibility(statusModuleShowFavTipVisibility);
        }
        if ((dirtyFlags & 0x1105L) != 0) {
            // Hands the chosen resource id, possibly 0, to the project's image adapter for the
            // mark icon.
            com.galtavia.reader.framework.util.BindingAdapterUtil.setImageSrc(this.addMarkIv, statusModuleViewStyleMarkDelRes1);
        }
        // The auto-buy label and the mark label share one text-colour resource taken from the
        // style.
        if ((dirtyFlags & 0x1005L) != 0) {
            com.galtavia.reader.framework.util.BindingAdapterUtil.setThemeTextColor(this.autoBuyTv, statusModuleViewStyleTextSummaryRes);
            com.galtavia.reader.framework.util.BindingAdapterUtil.setThemeTextColor(this.markStatusTv, statusModuleViewStyleTextSummaryRes);
        }
        // Attaches the three forwarding listeners, or null ones when there is no model, which
        // clears the earlier click handlers.
        if ((dirtyFlags & 0x1001L) != 0) {
            this.ivAddFavorite.setOnClickListener(statusModuleDoFavoriteAndroidViewViewOnClickListener);
            this.ivRoleplayModeLayout.setOnClickListener(statusModuleOnRoleClickAndroidViewViewOnClickListener);
            this.ivShareBook.setOnClickListener(statusModuleDoShareAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1c07L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivAddFavorite, ivAddFavoriteAndroidDrawableIsFavoriteListDelFavAddFav);
        }
        // Passes the role image URL, null when there is no model, to the project's image loader.
        if ((dirtyFlags & 0x1081L) != 0) {
            com.galtavia.reader.framework.util.BindingAdapterUtil.loadImage(this.ivRoleplayMode, statusModuleRoleImgUrl);
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            this.ivRoleplayModeTip.setVisibility(statusModuleShowRoleTipVisibility);
        }
        if ((dirtyFlags & 0x1205L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivShareBook, statusModuleViewStyleShareRes);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.markStatusTv, markStatusTvText);
        }
        if ((dirtyFlags & 0x1011L) != 0) {
            this.showShareTip.setVisibility(isShowShareTipVisibility);
        }
        // Bindings of inflated page stubs run within this pass, so they update together with the
        // parent; an uninflated stub returns null and is skipped.
        if (pageOne.getBinding() != null) {
            executeBindingsOn(pageOne.getBinding());
        }
        if (pageTwo.getBinding() != null) {
            executeBindingsOn(pageTwo.getBinding());
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Target of the favorite tap; it is replaced on every pass in which the model group is
         * dirty.
         */
        private BookMenuViewModule value;
        /**
         * Returning null for a null model lets the caller attach no listener instead of one with
         * no target.
         */
        public OnClickListenerImpl setValue(BookMenuViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Relies on value being non-null, which setValue and the null check at 345 ensure for
            // any listener that actually gets attached.
            this.value.doFavorite(view);
        }
    }
    /**
     * Same reuse pattern as OnClickListenerImpl, forwarding taps on the role-play layout to
     * onRoleClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private BookMenuViewModule value;
        public OnClickListenerImpl1 setValue(BookMenuViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onRoleClick(view);
        }
    }
    /**
     * Same reuse pattern again, forwarding taps on the share icon to doShare.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private BookMenuViewModule value;
        public OnClickListenerImpl2 setValue(BookMenuViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.doShare(view);
        }
    }
}
