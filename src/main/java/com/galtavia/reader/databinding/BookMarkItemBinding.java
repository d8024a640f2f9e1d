/*
 * Binds one bookmark row: a LinearLayout root holding a chapter-title TextView and a mark-text
 * TextView, filled from a BookMarkItemViewModel (mark) and styled from the ViewStyle of a
 * BookMarkViewModel. Setters and observable change callbacks only set bits in mDirtyFlags and
 * request a rebind. executeBindings later swaps those bits for zero and re-reads and applies just
 * the values whose bits are set. Clicks on the root go to the view model's onItemClick with the
 * current mark.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.ui.viewmodel.book.directory.BookMarkItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.directory.BookMarkViewModel;

public class BookMarkItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView markChapterTitle;
    @NonNull
    public final TextView markText;
    @Nullable
    private BookMarkItemViewModel mMark;
    @Nullable
    private BookMarkViewModel mViewModel;
    @NonNull
    private final LinearLayout mboundView0;
    // holder for onClick listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Bit map: 0x1 mark text changed, 0x2 viewStyle replaced, 0x4 chapter title changed, 0x8 mark
     * set, 0x10 view model set, 0x20/0x40/0x80 viewStyle properties 134/221/208 changed, 0x100
     * full rebind. Starts at -1 (every bit set) until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public BookMarkItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the count of observed local fields, matching ids 0 to 2 handled in
        // onFieldChange.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.markChapterTitle = (TextView) bindings[1];
        // The tag strings are set on both TextViews here, after mapBindings has located the views.
        // The root's tag is cleared instead.
        this.markChapterTitle.setTag("skin:book_catalog_mark_title_text_color:textColor");
        this.markText = (TextView) bindings[2];
        this.markText.setTag("skin:book_catalog_mark_content_text_color:textColor");
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        // Schedules the first full bind so the click listener and all values are applied before
        // the view is shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: only 0x100 is left set, but every mask tested in executeBindings
            // includes 0x100, so each value is rebound.
            mDirtyFlags = 0x100L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 133 routes to setMark and 248 to setViewModel, the same ids those setters notify. Any
        // other id returns false so the caller knows it was not handled.
        if (133 == variableId) {
            setMark((BookMarkItemViewModel) variable);
        } else if (248 == variableId) {
            setViewModel((BookMarkViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMark(@Nullable BookMarkItemViewModel Mark) {
        this.mMark = Mark;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Notifies with the same id that setVariable uses for this setter, then requests a rebind
        // that will see bit 0x8.
        notifyPropertyChanged(133);
        super.requestRebind();
    }

    public void setViewModel(@Nullable BookMarkViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(248);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids come from the updateRegistration calls in executeBindings: 0 is mark.markText,
        // 1 is viewModel.viewStyle, 2 is mark.chapterTitle. Returning true marks the binding
        // dirty.
        switch (localFieldId) {
            case 0:
                return onChangeMarkMarkText((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelViewStyle((BookMarkViewModel.ViewStyle) object, fieldId);
            case 2:
                return onChangeMarkChapterTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeMarkMarkText(ObservableField<String> MarkMarkText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelViewStyle(BookMarkViewModel.ViewStyle ViewModelViewStyle, int fieldId) {
        // fieldId 0 means the whole object changed, so every style-dependent value is redone. The
        // other ids mark one property: 134 maps to the drawable (mask 0x132), 221 to the title
        // color (0x152) and 208 to the summary color (0x192). Unknown ids return false and trigger
        // nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 134) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 221) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 208) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMarkChapterTitle(ObservableField<String> MarkChapterTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock means changes flagged during this pass set fresh
        // bits and get their own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String markText = null;
        BookMarkItemViewModel mark = mMark;
        String chapterTitle = null;
        int viewModelSummaryColor = 0;
        int viewModelTitleColor = 0;
        ObservableField<String> markMarkText = null;
        Drawable viewModelMarkDrawable = null;
        ObservableField<String> markChapterTitle = null;
        BookMarkViewModel.ViewStyle viewModelViewStyle = null;
        BookMarkViewModel viewModel = mViewModel;

        // 0x10d is 0x100|0x8|0x4|0x1. After setMark only 0x8 is set, so both text blocks run
        // (0x109 and 0x10c each contain 0x8). The style block's 0x1f2 does not, so colors and
        // drawable are left as they are.
        if ((dirtyFlags & 0x10dL) != 0) {


            if ((dirtyFlags & 0x109L) != 0) {

                    if (mark != null) {
                        // read Mark.markText
                        markMarkText = mark.markText;
                    }
                    // Re-registers on every pass through this block, so a replaced mark moves the
                    // listener to the new observable. A null mark leaves markText null and the
                    // view shows no text.
                    updateRegistration(0, markMarkText);


                if (markMarkText != null) {
                    // read Mark.markText.get()
                    markText = markMarkText.get();
                }
            }
            if ((dirtyFlags & 0x10cL) != 0) {

                    if (mark != null) {
                        // read Mark.chapterTitle
                        markChapterTitle = mark.chapterTitle;
                    }
                    updateRegistration(2, markChapterTitle);


                if (markChapterTitle != null) {
                    // read Mark.chapterTitle.get()
                    chapterTitle = markChapterTitle.get();
                }
            }
        }
        // Covers the view model, the viewStyle object and its three properties. With a null view
        // model or style, the colors fall back to 0 and the drawable to null.
        if ((dirtyFlags & 0x1f2L) != 0) {

                if (viewModel != null) {
                    // read viewModel.viewStyle
                    viewModelViewStyle = viewModel.viewStyle;
                }
                updateRegistration(1, viewModelViewStyle);


            // Each style value is read only when its own property bit or a broader bit (0x2, 0x10,
            // 0x100) is set. Changing property 221 (0x40) reads only the title color.
            if ((dirtyFlags & 0x152L) != 0 && viewModelViewStyle != null) {
                // read viewModel.viewStyle.titleColor
                viewModelTitleColor = viewModelViewStyle.getTitleColor();
            }
            if ((dirtyFlags & 0x192L) != 0 && viewModelViewStyle != null) {
                // read viewModel.viewStyle.summaryColor
                viewModelSummaryColor = viewModelViewStyle.getSummaryColor();
            }
            if ((dirtyFlags & 0x132L) != 0 && viewModelViewStyle != null) {
                // read viewModel.viewStyle.markDrawable
                viewModelMarkDrawable = viewModelViewStyle.getMarkDrawable();
            }
        }
        // The apply masks repeat the read masks, so a view is updated exactly when its value was
        // recomputed above.
        if ((dirtyFlags & 0x132L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.markChapterTitle, viewModelMarkDrawable);
        }
        if ((dirtyFlags & 0x10cL) != 0) {
            TextViewBindingAdapter.setText(this.markChapterTitle, chapterTitle);
        }
        if ((dirtyFlags & 0x152L) != 0) {
            this.markChapterTitle.setTextColor(viewModelTitleColor);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            TextViewBindingAdapter.setText(this.markText, markText);
        }
        if ((dirtyFlags & 0x192L) != 0) {
            this.markText.setTextColor(viewModelSummaryColor);
        }
        // The listener is attached only on a full rebind. It reads mark and viewModel at click
        // time, so later setters need not reattach it.
        if ((dirtyFlags & 0x100L) != 0) {
            this.mboundView0.setOnClickListener(mCallback2);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // mark
        BookMarkItemViewModel mark = mMark;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        BookMarkViewModel viewModel = mViewModel;


        // sourceId is ignored because this binding has a single callback. Nothing happens when no
        // view model is set, but a null mark is still passed on.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onItemClick(mark);
        }
    }
}
