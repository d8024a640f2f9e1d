/*
 * Binds a vertical layout that shows either a single tip text or a block of two included comment
 * items, dividers and a second text, chosen by whether the Brilliants LiveData value is above
 * zero, and colors it from a CommentStyleViewModel. Setters and observer callbacks only set bits
 * in mDirtyFlags and request a rebind. executeBindings takes and clears those bits under the lock,
 * recomputes only the values whose bits are set, pushes them to the views, then runs the two
 * included bindings. Bits used: 0x1 comment1, 0x2 brilliants, 0x4 style, 0x8 comment2, 0x10
 * tipColor, 0x20 dividerColor, 0x40 full refresh.
 */
package com.galtavia.reader.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.comment.CommentStyleViewModel;

public class LayoutArticleEndCommentExtraBinding extends ViewDataBinding {

    /**
     * Seven view slots in total; the static block places two copies of
     * layout_article_comment_item, included under root slot 0, into slots 5 and 6.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
    /**
     * Null because no view here is found by id; every bound view is located by its binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final View mboundView2;
    @NonNull
    private final View mboundView3;
    @NonNull
    private final TextView mboundView4;
    /**
     * Filled from slot 5 (comment1) and slot 6 (comment2) of the mapped bindings; both are shown
     * or hidden together by the brilliants value.
     */
    @Nullable
    public final LayoutArticleCommentItemBinding comment1;
    @Nullable
    public final LayoutArticleCommentItemBinding comment2;
    /**
     * Observed through local field id 1, so a change to its value marks bit 0x2 and triggers a
     * rebind.
     */
    @Nullable
    private MutableLiveData<Integer> mBrilliants;
    @Nullable
    private CommentStyleViewModel mStyle;

    static {
        sIncludes.setIncludes(0, 
            new String[] {"layout_article_comment_item", "layout_article_comment_item"},
            new int[] {5, 6},
            new int[] {R.layout.layout_article_comment_item, R.layout.layout_article_comment_item});
    }
    public LayoutArticleEndCommentExtraBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of local observable slots, ids 0 to 3, that onFieldChange dispatches on.
        super(bindingComponent, root, 4);
        // mapBindings walks the root and fills seven entries: indices 0 to 4 are the tagged views,
        // 5 and 6 the included bindings.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.comment1 = (LayoutArticleCommentItemBinding) bindings[5];
        // Registers the child with this binding so the child's rebind requests are handled through
        // this one.
        setContainedBinding(this.comment1);
        this.comment2 = (LayoutArticleCommentItemBinding) bindings[6];
        setContainedBinding(this.comment2);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find the view, leaving the view's tag
        // free.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        // Stores this binding on the root view so it can be fetched from that view later.
        setRootTag(root);
        // Forces the first full bind, since no variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask that executeBindings tests (0x42, 0x74, 0x54, 0x64),
                // so setting only this bit recomputes and reapplies every value.
                mDirtyFlags = 0x40L;
        }
        comment1.invalidateAll();
        comment2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding also counts, because executeBindings runs them
        // as well.
        if (comment1.hasPendingBindings()) {
            return true;
        }
        if (comment2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 28 and 206 are the ids that setBrilliants and setStyle report through
        // notifyPropertyChanged; any other id returns false so the caller knows this layout has no
        // such variable.
        if (28 == variableId) {
            setBrilliants((MutableLiveData<Integer>) variable);
        }
        else if (206 == variableId) {
            setStyle((CommentStyleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBrilliants(@Nullable MutableLiveData<Integer> Brilliants) {
        // Moves the LiveData observer in slot 1 from the old LiveData to the new one before the
        // field is replaced.
        updateLiveDataRegistration(1, Brilliants);
        this.mBrilliants = Brilliants;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public void setStyle(@Nullable CommentStyleViewModel Style) {
        // Subscribes to property changes of the new style in slot 2; they arrive in onChangeStyle.
        updateRegistration(2, Style);
        this.mStyle = Style;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        comment1.setLifecycleOwner(lifecycleOwner);
        comment2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given at registration; returning true makes the base class
        // request a rebind, false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeComment1((LayoutArticleCommentItemBinding) object, fieldId);
            case 1 :
                return onChangeBrilliants((MutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeStyle((CommentStyleViewModel) object, fieldId);
            case 3 :
                return onChangeComment2((LayoutArticleCommentItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeComment1(LayoutArticleCommentItemBinding Comment1, int fieldId) {
        // fieldId 0 means the whole object changed, not one named property.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBrilliants(MutableLiveData<Integer> Brilliants, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStyle(CommentStyleViewModel Style, int fieldId) {
        // A whole-style change sets 0x4, which lies in both the tipColor mask 0x54 and the
        // dividerColor mask 0x64; ids 217 and 65 set only their own color bit, so only that color
        // is reapplied.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // tipColor
        else if (fieldId == 217) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // dividerColor
        else if (fieldId == 65) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComment2(LayoutArticleCommentItemBinding Comment2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so a change that arrives while binding runs sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer brilliantsGetValue = null;
        com.galtavia.reader.ui.viewmodel.comment.CommentStyleViewModel style = mStyle;
        int tipColor = 0;
        int dividerColor = 0;
        int brilliantsGetValueBrilliantsInteger0ViewGONEViewVISIBLE = 0;
        boolean brilliantsGetValueBrilliantsInteger0GtIntegerParseInt0 = false;
        int brilliantsGetValueBrilliantsInteger0ViewVISIBLEViewGONE = 0;
        MutableLiveData<java.lang.Integer> brilliants = mBrilliants;
        int brilliantsInteger0 = 0;

        // 0x42 means brilliants changed or a full refresh was asked for.
        if ((dirtyFlags & 0x42L) != 0) {


                // A null LiveData leaves the value null, which safeUnbox turns into 0, so the
                // check below is false.
                if (brilliants != null) {
                    // read brilliants.getValue()
                    brilliantsGetValue = brilliants.getValue();
                }


                // read unboxed brilliants.getValue()
                brilliantsInteger0 = ViewDataBinding.safeUnbox(brilliantsGetValue);
                // read brilliants.getValue() > 0
                brilliantsGetValueBrilliantsInteger0GtIntegerParseInt0 = (brilliantsInteger0) > (0);
            if((dirtyFlags & 0x42L) != 0) {
                if(brilliantsGetValueBrilliantsInteger0GtIntegerParseInt0) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
            }


                // read brilliants.getValue() > 0 ? View.GONE : View.VISIBLE
                brilliantsGetValueBrilliantsInteger0ViewGONEViewVISIBLE = ((brilliantsGetValueBrilliantsInteger0GtIntegerParseInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read brilliants.getValue() > 0 ? View.VISIBLE : View.GONE
                brilliantsGetValueBrilliantsInteger0ViewVISIBLEViewGONE = ((brilliantsGetValueBrilliantsInteger0GtIntegerParseInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x74 covers a style swap, either color property change, or a full refresh.
        if ((dirtyFlags & 0x74L) != 0) {



                if ((dirtyFlags & 0x54L) != 0) {

                        // With a null style both colors stay 0 and are applied as 0.
                        if (style != null) {
                            // read style.tipColor
                            tipColor = style.getTipColor();
                        }
                }
                if ((dirtyFlags & 0x64L) != 0) {

                        if (style != null) {
                            // read style.dividerColor
                            dividerColor = style.getDividerColor();
                        }
                }
        }
        if ((dirtyFlags & 0x42L) != 0) {

            // Five views share one visibility and mboundView1 always takes the opposite one, so
            // the tip and the comment block never show at the same time.
            this.comment1.getRoot().setVisibility(brilliantsGetValueBrilliantsInteger0ViewVISIBLEViewGONE);
            this.comment2.getRoot().setVisibility(brilliantsGetValueBrilliantsInteger0ViewVISIBLEViewGONE);
            this.mboundView1.setVisibility(brilliantsGetValueBrilliantsInteger0ViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(brilliantsGetValueBrilliantsInteger0ViewVISIBLEViewGONE);
            this.mboundView3.setVisibility(brilliantsGetValueBrilliantsInteger0ViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(brilliantsGetValueBrilliantsInteger0ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x54L) != 0) {

            // Both text views share the tip color.
            this.mboundView1.setTextColor(tipColor);
            this.mboundView4.setTextColor(tipColor);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // Each divider gets a ColorDrawable built from dividerColor.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, android.databinding.adapters.Converters.convertColorToDrawable(dividerColor));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, android.databinding.adapters.Converters.convertColorToDrawable(dividerColor));
        }
        // Children bind after this binding has set their root visibility.
        executeBindingsOn(comment1);
        executeBindingsOn(comment2);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
