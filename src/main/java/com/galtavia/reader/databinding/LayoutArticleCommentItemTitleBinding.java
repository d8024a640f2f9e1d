/*
 * Binds a CommentTitleViewModel to a ConstraintLayout row that holds a divider view, a gate image
 * and a title text. Calling setTitleModel or invalidateAll sets bits in mDirtyFlags and requests a
 * rebind. Later, executeBindings takes those flags under the lock, reads the model's
 * current-comment, recently-comment and title values, and writes them to the three child views.
 * With no model, both flags read false, so the gate and divider stay visible, the title uses the
 * galtavia_dp_6 left padding and its text is set to null.
 */
package com.galtavia.reader.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.comment.CommentTitleViewModel;

public class LayoutArticleCommentItemTitleBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.ImageView gate;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.TextView title;
    @Nullable
    private CommentTitleViewModel mTitleModel;

    /**
     * mapBindings resolves the 4 tagged views by index: 0 is the root, 1 the divider, 2 the gate
     * and 3 the title. The tags are then cleared, and invalidateAll at the end schedules the first
     * binding pass.
     */
    public LayoutArticleCommentItemTitleBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.divider = (android.view.View) bindings[1];
        this.divider.setTag(null);
        this.gate = (android.widget.ImageView) bindings[2];
        this.gate.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title = (android.widget.TextView) bindings[3];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The invalidate bit can overwrite rather than OR the other flags, because any bit
                // inside mask 0x3 makes executeBindings refresh every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones initial value, means a binding pass is
            // still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the id that setTitleModel also sends through notifyPropertyChanged is accepted; any
        // other id returns false, and a value of the wrong type fails the cast.
        if (222 == variableId) {
            setTitleModel((CommentTitleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitleModel(@Nullable CommentTitleViewModel TitleModel) {
        this.mTitleModel = TitleModel;
        synchronized(this) {
            // The model is never registered for change callbacks, so changes inside it reach the
            // views only through another setTitleModel call or invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(222);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every change callback is ignored.
        switch (localFieldId) {
            default :
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs on another
            // thread during the pass marks the next pass and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean titleModelIsRecentlyComment = false;
        java.lang.CharSequence titleModelTitle = null;
        final CommentTitleViewModel titleModel = mTitleModel;
        boolean titleModelIsCurrentComment = false;
        int dividerVisibility = 0;
        int gateVisibility = 0;
        float titlePaddingLeft = 0f;

        // Mask 0x3 covers a new model (0x1) and a full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            if (titleModel != null) {
                // read titleModel.isCurrentComment
                titleModelIsCurrentComment = titleModel.isCurrentComment();
                // read titleModel.isRecentlyComment
                titleModelIsRecentlyComment = titleModel.isRecentlyComment();
                // read titleModel.title
                titleModelTitle = titleModel.getTitle();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(titleModelIsCurrentComment) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(titleModelIsRecentlyComment) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // For example, a current comment gives gate GONE and galtavia_dp_15 title padding; any
            // other comment gives gate VISIBLE and galtavia_dp_6.
            gateVisibility = titleModelIsCurrentComment ? View.GONE : View.VISIBLE;
            titlePaddingLeft = titleModelIsCurrentComment
                    ? this.title.getResources().getDimension(R.dimen.galtavia_dp_15)
                    : this.title.getResources().getDimension(R.dimen.galtavia_dp_6);
            // A recently-comment model hides the divider; any other model shows it.
            dividerVisibility = titleModelIsRecentlyComment ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.divider.setVisibility(dividerVisibility);
            this.gate.setVisibility(gateVisibility);
            ViewBindingAdapter.setPaddingLeft(this.title, titlePaddingLeft);
            TextViewBindingAdapter.setText(this.title, titleModelTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
