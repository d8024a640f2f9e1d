/*
 * Holds typed fields for the bookshelf screen's state header, refresh layout, list, delete button
 * and state switcher, all taken from the view tree once in the constructor. Callers use the public
 * fields directly. The binding has no variables, so invalidateAll, hasPendingBindings and
 * executeBindings only set, test and clear one dirty bit.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;

/**
 * Binding for the bookshelf screen: the refreshable list, its state header, the delete button
 * and the state switcher.
 */
public class ActivityBookFavBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots follow these puts, from the header at 1 to the switcher at 5. Slot 0 is the root,
        // which gives the count of 6 below.
        sViewsWithIds.put(R.id.state_fav_header, 1);
        sViewsWithIds.put(R.id.fav_refresh, 2);
        sViewsWithIds.put(R.id.fav_list, 3);
        sViewsWithIds.put(R.id.del_btn, 4);
        sViewsWithIds.put(R.id.state_switcher, 5);
    }
    // views
    @NonNull
    public final TextView delBtn;
    @NonNull
    public final RecyclerView favList;
    @NonNull
    public final EasyRefreshLayout favRefresh;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final TextView stateFavHeader;
    @NonNull
    public final CommonStateSwitcher stateSwitcher;

    public ActivityBookFavBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stateFavHeader = (TextView) bindings[1];
        // The refresh layout and state switcher are cast to their own classes, so the layout must
        // declare those exact types at these ids or the cast throws when the binding is built.
        this.favRefresh = (EasyRefreshLayout) bindings[2];
        this.favList = (RecyclerView) bindings[3];
        this.delBtn = (TextView) bindings[4];
        this.stateSwitcher = (CommonStateSwitcher) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit in the flag mapping. Setting it marks a pending pass, and
                // requestRebind schedules that pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the scheduled executeBindings zeroes the flags.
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
        // The switch has no cases because no field is observed, and false tells the caller nothing
        // needs a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared together under the lock, so a concurrent
            // invalidateAll is not overwritten.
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
