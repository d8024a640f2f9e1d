/*
 * Exposes the reader screen's views as typed fields: the main view at the root, the page view, two
 * overlay masks, the loading layout and six stubs for parts shown on demand. The constructor walks
 * the tree once with mapBindings, wraps each stub in a ViewStubProxy tied to this binding, and
 * then marks the binding dirty. No variables or observed fields exist, so the rebind pass only
 * clears the flag.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.book.ReadMainView;

/**
 * Binding for the reader screen: the page view, the brightness and eye-protection masks, the
 * loading layout, and the stubs that the reader inflates when needed (menu, contents, pay window,
 * guide, no network, off shelf).
 */
public class ActivityBookReadBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The root view carries an id here, so main_view takes slot 0 itself. The ten other ids
        // fill slots 1 to 10, which gives the count of 11 passed to mapBindings.
        sViewsWithIds.put(R.id.main_view, 0);
        sViewsWithIds.put(R.id.read_book_view, 1);
        sViewsWithIds.put(R.id.view_brightness_mask, 2);
        sViewsWithIds.put(R.id.view_eyeprotect_mask, 3);
        sViewsWithIds.put(R.id.loading_layout, 4);
        sViewsWithIds.put(R.id.bookTocStub, 5);
        sViewsWithIds.put(R.id.bookMenuStub, 6);
        sViewsWithIds.put(R.id.payWindowStub, 7);
        sViewsWithIds.put(R.id.rookieGuideStub, 8);
        sViewsWithIds.put(R.id.noNetworkStub, 9);
        sViewsWithIds.put(R.id.offShelfStub, 10);
    }
    // views
    @NonNull
    public final ViewStubProxy bookMenuStub;
    @NonNull
    public final ViewStubProxy bookTocStub;
    @NonNull
    public final LinearLayout loadingLayout;
    @NonNull
    public final ReadMainView mainView;
    @NonNull
    public final ViewStubProxy noNetworkStub;
    @NonNull
    public final ViewStubProxy offShelfStub;
    @NonNull
    public final ViewStubProxy payWindowStub;
    @NonNull
    public final ReadBookView readBookView;
    @NonNull
    public final ViewStubProxy rookieGuideStub;
    @NonNull
    public final View viewBrightnessMask;
    @NonNull
    public final View viewEyeprotectMask;

    public ActivityBookReadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        // Slot 0 is the root view, typed as ReadMainView, so the layout's root must be that class.
        this.mainView = (ReadMainView) bindings[0];
        this.readBookView = (ReadBookView) bindings[1];
        // Both masks are typed only as View, so any view class at those ids passes the cast.
        this.viewBrightnessMask = (View) bindings[2];
        this.viewEyeprotectMask = (View) bindings[3];
        this.loadingLayout = (LinearLayout) bindings[4];
        // Each stub is wrapped before any inflation, so callers inflate through the proxy. The
        // proxy still holds a handle after the stub is swapped out of the tree, and
        // setContainingBinding links it to this binding.
        this.bookTocStub = new ViewStubProxy((ViewStub) bindings[5]);
        this.bookTocStub.setContainingBinding(this);
        this.bookMenuStub = new ViewStubProxy((ViewStub) bindings[6]);
        this.bookMenuStub.setContainingBinding(this);
        this.payWindowStub = new ViewStubProxy((ViewStub) bindings[7]);
        this.payWindowStub.setContainingBinding(this);
        this.rookieGuideStub = new ViewStubProxy((ViewStub) bindings[8]);
        this.rookieGuideStub.setContainingBinding(this);
        this.noNetworkStub = new ViewStubProxy((ViewStub) bindings[9]);
        this.noNetworkStub.setContainingBinding(this);
        this.offShelfStub = new ViewStubProxy((ViewStub) bindings[10]);
        this.offShelfStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with 0x1, the only mapped flag, and
                // requestRebind schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Example: after the constructor the flags read 0x1 and this returns true. Once
            // executeBindings runs they read 0 and it returns false.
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
        // No fields are observed, so there are no cases and false reports that nothing changed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means an invalidateAll from another thread
            // cannot be lost between the read and the reset.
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
