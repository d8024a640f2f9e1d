/*
 * Binds one TextView to an ArticleReplyItemViewModel: its text comes from getReplyText, its color
 * from isShowAll, and its clicks go to the model's onReplyClick. The model is not observed: the
 * constructor declares no local observable slots and onFieldChange always returns false. A rebind
 * therefore happens only through setReply or invalidateAll, and changes inside the model show only
 * after setReply is called again. Bits used: 0x1 reply, 0x2 full refresh.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.comment.ArticleReplyItemViewModel;

public class LayoutArticleReplyItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final TextView mboundView0;
    @Nullable
    private ArticleReplyItemViewModel mReply;
    /**
     * One listener object is created on the first bind with a model and reused afterwards; each
     * bind points it at the current model.
     */
    private OnClickListenerImpl mReplyOnReplyClickAndroidViewViewOnClickListener;

    public LayoutArticleReplyItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 local observable slots, matching an onFieldChange that never reports a change.
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; the 0x3 masks in executeBindings include it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 162 is the id setReply reports; any other id returns false.
        if (162 == variableId) {
            setReply((ArticleReplyItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReply(@Nullable ArticleReplyItemViewModel Reply) {
        // No registration happens, so property changes on the model itself never reach this
        // binding.
        this.mReply = Reply;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(162);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean replyIsShowAll = false;
        java.lang.CharSequence replyReplyText = null;
        android.view.View.OnClickListener replyOnReplyClickAndroidViewViewOnClickListener = null;
        int replyIsShowAllTextViewColor666666TextViewColor999999 = 0;
        com.galtavia.reader.ui.viewmodel.comment.ArticleReplyItemViewModel reply = mReply;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null reply leaves the text null, isShowAll false and the listener null, so the
                // view is cleared, loses its click handler and gets the text_color_999999 color.
                if (reply != null) {
                    // read reply.isShowAll
                    replyIsShowAll = reply.isShowAll();
                    // read reply.replyText
                    replyReplyText = reply.getReplyText();


                    // read (reply::onReplyClick)
                    replyOnReplyClickAndroidViewViewOnClickListener = (((mReplyOnReplyClickAndroidViewViewOnClickListener == null) ? (mReplyOnReplyClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mReplyOnReplyClickAndroidViewViewOnClickListener).setValue(reply));
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(replyIsShowAll) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read reply.isShowAll ? @color/text_color_666666 : @color/text_color_999999
                replyIsShowAllTextViewColor666666TextViewColor999999 = ((replyIsShowAll) ? (getColorFromResource(mboundView0, R.color.text_color_666666)) : (getColorFromResource(mboundView0, R.color.text_color_999999)));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView0, replyReplyText);
            this.mboundView0.setTextColor(replyIsShowAllTextViewColor666666TextViewColor999999);
            this.mboundView0.setOnClickListener(replyOnReplyClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.comment.ArticleReplyItemViewModel value;
        /**
         * Returns null for a null model, so the view gets no listener rather than one that has
         * nothing to call.
         */
        public OnClickListenerImpl setValue(com.galtavia.reader.ui.viewmodel.comment.ArticleReplyItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Calls onReplyClick on whichever model the last bind set.
            value.onReplyClick(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
