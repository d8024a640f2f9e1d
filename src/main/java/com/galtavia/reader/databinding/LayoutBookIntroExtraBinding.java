/*
 * Binds the expandable book-intro block: a BookDetailModule supplies the flip mode and a nested
 * ViewStyle whose background, intro and divider colors paint the container, text and divider,
 * while an ObservableBoolean last-page flag combines with the flip mode to show or hide the
 * divider. Three observables are watched: detail as slot 0, last page as slot 1, and
 * detail.viewStyle as slot 2, which is re-registered on each pass that reads it. Bits are 0x1
 * detail, 0x2 last page, 0x4 style object, 0x8 flip mode, 0x10 background, 0x20 intro color, 0x40
 * divider color and 0x80 full invalidation. executeBindings takes and clears them, recomputes only
 * values whose masks meet the taken bits, then applies visibility, backgrounds, top padding and
 * text color.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.BookDetailModule;

public class LayoutBookIntroExtraBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final View dividerView;
    @NonNull
    public final LinearLayout expandViewLayout;
    @NonNull
    public final TextView expandableText;
    // variables
    @Nullable
    private BookDetailModule mDetail;
    @Nullable
    private ObservableBoolean mLastPage;

    /**
     * The 3 passed to super reserves the three observable slots; mapBindings returns the root
     * layout at 0, the text at 1 and the divider at 2.
     */
    public LayoutBookIntroExtraBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.dividerView = (View) bindings[2];
        this.dividerView.setTag(null);
        this.expandViewLayout = (LinearLayout) bindings[0];
        this.expandViewLayout.setTag(null);
        this.expandableText = (TextView) bindings[1];
        this.expandableText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x80 is in every mask executeBindings tests (0xfd, 0xf5, 0x95, 0xa5, 0xc5, 0x89,
                // 0x8b), so a full invalidation recomputes and applies everything.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (62 == variableId) {
            setDetail((BookDetailModule) variable);
        }
        else if (119 == variableId) {
            setLastPage((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDetail(@Nullable BookDetailModule Detail) {
        // Replacing detail sets 0x1, which is in every detail-derived mask, so colors, padding and
        // divider visibility all recompute.
        updateRegistration(0, Detail);
        this.mDetail = Detail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    public void setLastPage(@Nullable ObservableBoolean LastPage) {
        // Bit 0x2 appears only in mask 0x8b, so a last-page change updates divider visibility
        // alone.
        updateRegistration(1, LastPage);
        this.mLastPage = LastPage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(119);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeDetail((BookDetailModule) object, fieldId);
        case 1 :
            return onChangeLastPage((ObservableBoolean) object, fieldId);
        case 2 :
            // Slot 2 is the nested viewStyle, registered inside executeBindings rather than by a
            // setter.
            return onChangeDetailViewStyle((BookDetailModule.ViewStyle) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDetail(BookDetailModule Detail, int fieldId) {
        // fieldId 0 is treated like a new detail; id 84 marks only the flip-mode bit 0x8, which
        // lies in masks 0x89 and 0x8b, so padding and divider visibility update while colors stay
        // as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 84) {
            // flip mode changed
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLastPage(ObservableBoolean LastPage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailViewStyle(BookDetailModule.ViewStyle DetailViewStyle, int fieldId) {
        // Each style property maps to one bit found in only one color mask: 0x10 in 0x95
        // (background), 0x20 in 0xa5 (intro), 0x40 in 0xc5 (divider), while a whole-style change
        // 0x4 hits all three. Example: a divider color change sets 0x40, so only the divider
        // background is reset.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 20) {
            // background color changed
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 108) {
            // intro text color changed
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 64) {
            // divider color changed
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BookDetailModule detail = mDetail;
        ObservableBoolean lastPage = mLastPage;
        int dividerColor = 0;
        int bgColor = 0;
        int introColor = 0;
        float paddingTop = 0.0f;
        int detailFlipMode = 0;
        boolean flipModeIsOne = false;

        // 0xfd is every bit except last page 0x2, so a last-page-only change skips reading detail
        // here entirely.
        if ((dirtyFlags & 0xfdL) != 0) {
            if ((dirtyFlags & 0xf5L) != 0) {
                    BookDetailModule.ViewStyle detailViewStyle = null;
                    if (detail != null) {
                        // read detail.viewStyle
                        detailViewStyle = detail.viewStyle;
                    }
                    // Re-registering on each pass follows whichever ViewStyle detail now holds; a
                    // null detail or viewStyle leaves all three colors at 0.
                    updateRegistration(2, detailViewStyle);

                    if ((dirtyFlags & 0x95L) != 0 && detailViewStyle != null) {
                        // read detail.viewStyle.bgColor
                        bgColor = detailViewStyle.getBgColor();
                    }
                    if ((dirtyFlags & 0xa5L) != 0 && detailViewStyle != null) {
                        // read detail.viewStyle.intro
                        introColor = detailViewStyle.getIntro();
                    }
                    if ((dirtyFlags & 0xc5L) != 0 && detailViewStyle != null) {
                        // read detail.viewStyle.divider
                        dividerColor = detailViewStyle.getDivider();
                    }
            }

            // Flip mode 1 removes the top padding; any other mode, including the 0 default when
            // detail is null, uses the galtavia_dp_16 dimension in pixels.
            if ((dirtyFlags & 0x89L) != 0) {
                if (detail != null) {
                    // read detail.flipMode
                    detailFlipMode = detail.getFlipMode();
                }
                // read (detail.flipMode == 1)
                flipModeIsOne = (detailFlipMode == 1);

                if((dirtyFlags & 0x89L) != 0) {
                    if(flipModeIsOne) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // read (detail.flipMode == 1) ? 0 : @dimen/galtavia_dp_16
                paddingTop = flipModeIsOne ? 0.0f : expandableText.getResources().getDimension(R.dimen.galtavia_dp_16);
            }
        }
        // batch finished

        boolean lastPageGet = false;
        // A null lastPage reads as false, which hides the divider.
        if ((dirtyFlags & 0x8bL) != 0) {
                if (lastPage != null) {
                    // read lastPage.get()
                    lastPageGet = lastPage.get();
                }

                if((dirtyFlags & 0x8bL) != 0) {
                    if(lastPageGet) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
        }
        boolean showDivider;
        // 0x2000 is set just above when lastPage is true; flip mode is re-read from detail because
        // on a last-page-only pass (0x2 alone) the block above was skipped and flipModeIsOne is
        // still false.
        if ((dirtyFlags & 0x2000L) != 0) {
                // read (detail.flipMode == 1)
                showDivider = ((detail != null) ? detail.getFlipMode() : detailFlipMode) == 1;
                if((dirtyFlags & 0x89L) != 0) {
                    if(showDivider) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
        }
        else {
                showDivider = flipModeIsOne;
        }
        int dividerVisibility = 0;
        // The divider shows only when this is the last page and flip mode is 1. Example: lastPage
        // true with flipMode 1 gives VISIBLE; lastPage false, or flipMode 2, gives GONE.
        if ((dirtyFlags & 0x8bL) != 0) {
                // read lastPage.get() ? (detail.flipMode == 1) : false
                if(!lastPageGet) {
                        showDivider = false;
                }

                if((dirtyFlags & 0x8bL) != 0) {
                    if(showDivider) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                dividerVisibility = showDivider ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x8bL) != 0) {
                this.dividerView.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0xc5L) != 0) {
                // Color ints become ColorDrawable backgrounds; 0 comes from a missing style.
                ViewBindingAdapter.setBackground(this.dividerView, Converters.convertColorToDrawable(dividerColor));
        }
        if ((dirtyFlags & 0x95L) != 0) {
                ViewBindingAdapter.setBackground(this.expandViewLayout, Converters.convertColorToDrawable(bgColor));
        }
        if ((dirtyFlags & 0x89L) != 0) {
                // Applies the padding chosen from flip mode, 0 for mode 1.
                ViewBindingAdapter.setPaddingTop(this.expandableText, paddingTop);
        }
        if ((dirtyFlags & 0xa5L) != 0) {
                // Applies the intro color read from the style, 0 when no style is present.
                this.expandableText.setTextColor(introColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
