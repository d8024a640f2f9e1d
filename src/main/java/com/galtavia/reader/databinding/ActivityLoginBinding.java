/*
 * Holds the views of the login screen. The constructor looks up a ConstraintLayout root and ten
 * child views by id and keeps them in final fields. Nothing is bound to data, so invalidateAll
 * only marks one pending pass, and executeBindings just clears that mark.
 */
package com.galtavia.reader.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;

public class ActivityLoginBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots run from 1 to 10 in the order listed, and slot 0 is reserved for the root. That is
        // why mapBindings below is sized 11.
        sViewsWithIds.put(R.id.login_close, 1);
        sViewsWithIds.put(R.id.iv_logo, 2);
        sViewsWithIds.put(R.id.login_pic1, 3);
        sViewsWithIds.put(R.id.login_pic2, 4);
        sViewsWithIds.put(R.id.login_choose, 5);
        sViewsWithIds.put(R.id.dividerLine, 6);
        sViewsWithIds.put(R.id.login_layout, 7);
        sViewsWithIds.put(R.id.login_weixin, 8);
        sViewsWithIds.put(R.id.login_weibo, 9);
        sViewsWithIds.put(R.id.login_qq, 10);
    }
    // views
    @NonNull
    public final android.view.View dividerLine;
    @NonNull
    public final android.widget.ImageView ivLogo;
    @NonNull
    public final android.widget.TextView loginChoose;
    @NonNull
    public final android.widget.ImageView loginClose;
    @NonNull
    public final android.widget.LinearLayout loginLayout;
    @NonNull
    public final android.widget.ImageView loginPic1;
    @NonNull
    public final android.widget.ImageView loginPic2;
    @NonNull
    public final android.widget.TextView loginQq;
    @NonNull
    public final android.widget.TextView loginWeibo;
    @NonNull
    public final android.widget.TextView loginWeixin;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public ActivityLoginBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The casts below are written in field order, not slot order, so each index has to be
        // checked against the map. For example, login_close is slot 1, iv_logo slot 2 and
        // dividerLine slot 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.dividerLine = (android.view.View) bindings[6];
        this.ivLogo = (android.widget.ImageView) bindings[2];
        this.loginChoose = (android.widget.TextView) bindings[5];
        this.loginClose = (android.widget.ImageView) bindings[1];
        this.loginLayout = (android.widget.LinearLayout) bindings[7];
        this.loginPic1 = (android.widget.ImageView) bindings[3];
        this.loginPic2 = (android.widget.ImageView) bindings[4];
        this.loginQq = (android.widget.TextView) bindings[10];
        this.loginWeibo = (android.widget.TextView) bindings[9];
        this.loginWeixin = (android.widget.TextView) bindings[8];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // The root's own tag is cleared before setRootTag attaches this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag this binding defines. Setting it, in place of the all-ones
                // start value, keeps hasPendingBindings true until executeBindings zeroes it.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observable slots to super, so this switch has no cases and any
        // call returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping and zeroing inside the lock keeps a mark set during the pass for the
            // following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
