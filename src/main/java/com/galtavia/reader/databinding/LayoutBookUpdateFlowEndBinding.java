/*
 * Binds the end-of-update panel to an UpdateFlowEndModule. The favourite view's text, background
 * and left icon are chosen from the module's isFavBook flag. Three views forward their clicks to
 * the module's change-book, continue-read and add-favourite handlers through listener objects that
 * are created once and retargeted on later rebinds. setUpdateFlow and module property
 * notifications set bits in mDirtyFlags and request a rebind; executeBindings takes a snapshot of
 * the bits, clears them, recomputes only the values behind set bits and pushes those values to the
 * views.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.UpdateFlowEndModule;
import com.galtavia.reader.ui.widget.DrawLeftTextView;

public class LayoutBookUpdateFlowEndBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final DrawLeftTextView addFav;
    /**
     * Located through its resource id in sViewsWithIds and given no bound values, which is why the
     * constructor leaves its tag alone.
     */
    public final View anchor;
    public final DrawLeftTextView changeBook;
    public final TextView continueRead;
    private final RelativeLayout mboundView0;
    private UpdateFlowEndModule mUpdateFlow;
    private OnClickListenerImpl mUpdateFlowOnChangeBookAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mUpdateFlowOnContinueReadAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mUpdateFlowOnAddFavAndroidViewViewOnClickListener;
    /**
     * Bit 1 means the module was replaced, bit 2 means field 75 and bit 4 means a full invalidate;
     * every bit starts set.
     */
    private long mDirtyFlags = -1;

    public static class OnClickListenerImpl implements View.OnClickListener {
        private UpdateFlowEndModule value;

        /**
         * Returns null for a null module so that no listener gets installed; the caller only
         * reaches this with a non-null module.
         */
        public OnClickListenerImpl setValue(UpdateFlowEndModule module) {
            this.value = module;
            if (module == null) {
                return null;
            }
            return this;
        }

        /**
         * Safe to dereference value here only because a listener whose module is null is never
         * installed.
         */
        public void onClick(View view) {
            this.value.onChangeBook(view);
        }
    }

    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private UpdateFlowEndModule value;

        public OnClickListenerImpl1 setValue(UpdateFlowEndModule module) {
            this.value = module;
            if (module == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.onContinueRead(view);
        }
    }

    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private UpdateFlowEndModule value;

        public OnClickListenerImpl2 setValue(UpdateFlowEndModule module) {
            this.value = module;
            if (module == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.onAddFav(view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.anchor, 4);
    }

    public LayoutBookUpdateFlowEndBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot; setUpdateFlow registers the module in slot 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.addFav = (DrawLeftTextView) bindings[1];
        this.addFav.setTag(null);
        this.anchor = (View) bindings[4];
        this.changeBook = (DrawLeftTextView) bindings[2];
        this.changeBook.setTag(null);
        this.continueRead = (TextView) bindings[3];
        this.continueRead.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone falls in both masks 7 and 5, so the next pass rebuilds the favourite
            // visuals and all three listeners.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 240 is accepted; other ids return false so the caller knows they do not
        // belong to this layout.
        if (240 == variableId) {
            setUpdateFlow((UpdateFlowEndModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUpdateFlow(@Nullable UpdateFlowEndModule UpdateFlow) {
        // Moves the observation in slot 0 to the new module so the old one's notifications stop
        // arriving.
        updateRegistration(0, UpdateFlow);
        this.mUpdateFlow = UpdateFlow;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(240);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeUpdateFlow((UpdateFlowEndModule) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field 0 counts as a module change (bit 1); 75 maps to bit 2, which the listener mask 5
     * leaves out, so a favourite-state notification redraws the button without rebuilding
     * listeners.
     */
    private boolean onChangeUpdateFlow(UpdateFlowEndModule UpdateFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != 75) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
    }

    protected void executeBindings() {
        String fav_btn;
        Drawable addFavBG;
        Drawable addFavDrawableLeft;
        long dirtyFlags;
        boolean isFavBook = false;
        OnClickListenerImpl onClickListenerImpl = null;
        OnClickListenerImpl1 onClickListenerImpl1 = null;
        OnClickListenerImpl2 onClickListenerImpl2 = null;
        // Read and reset under the lock so that a notification arriving during this pass is kept
        // for the next one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        UpdateFlowEndModule UpdateFlow = this.mUpdateFlow;
        if ((7 & dirtyFlags) != 0) {
            if (UpdateFlow != null) {
                // A null module leaves isFavBook false, so the not-yet-favourite string and
                // drawables are shown.
                isFavBook = UpdateFlow.isFavBook();
            }
            if ((7 & dirtyFlags) != 0) {
                if (isFavBook) {
                    dirtyFlags |= 16 | 64 | 256;
                } else {
                    dirtyFlags |= 8 | 32 | 128;
                }
            }
            // Text, background and icon of the favourite button follow the favourite state
            if (isFavBook) {
                // The string and drawables are looked up through addFav's resources on every pass
                // that touches mask 7.
                fav_btn = this.addFav.getResources().getString(R.string.update_flow_has_favorite);
            } else {
                fav_btn = this.addFav.getResources().getString(R.string.update_flow_favorite_book);
            }
            if (isFavBook) {
                addFavBG = getDrawableFromResource(this.addFav, R.drawable.selector_bg_ffdbd7_conner);
            } else {
                addFavBG = getDrawableFromResource(this.addFav, R.drawable.selector_bg_red_conner);
            }
            if (isFavBook) {
                addFavDrawableLeft = getDrawableFromResource(this.addFav, R.drawable.icon_collected);
            } else {
                addFavDrawableLeft = getDrawableFromResource(this.addFav, R.drawable.icon_collect);
            }
        } else {
            // These nulls are never applied, because the setters below run only under the same
            // mask 7.
            fav_btn = null;
            addFavBG = null;
            addFavDrawableLeft = null;
        }
        // Listeners are rebuilt only for a non-null module and only when bit 1 or bit 4 is set.
        if (!(0 == (5 & dirtyFlags) || UpdateFlow == null)) {
            if (this.mUpdateFlowOnChangeBookAndroidViewViewOnClickListener == null) {
                onClickListenerImpl = new OnClickListenerImpl();
                this.mUpdateFlowOnChangeBookAndroidViewViewOnClickListener = onClickListenerImpl;
            } else {
                onClickListenerImpl = this.mUpdateFlowOnChangeBookAndroidViewViewOnClickListener;
            }
            onClickListenerImpl = onClickListenerImpl.setValue(UpdateFlow);
            if (this.mUpdateFlowOnContinueReadAndroidViewViewOnClickListener == null) {
                onClickListenerImpl1 = new OnClickListenerImpl1();
                this.mUpdateFlowOnContinueReadAndroidViewViewOnClickListener = onClickListenerImpl1;
            } else {
                onClickListenerImpl1 = this.mUpdateFlowOnContinueReadAndroidViewViewOnClickListener;
            }
            onClickListenerImpl1 = onClickListenerImpl1.setValue(UpdateFlow);
            if (this.mUpdateFlowOnAddFavAndroidViewViewOnClickListener == null) {
                onClickListenerImpl2 = new OnClickListenerImpl2();
                this.mUpdateFlowOnAddFavAndroidViewViewOnClickListener = onClickListenerImpl2;
            } else {
                onClickListenerImpl2 = this.mUpdateFlowOnAddFavAndroidViewViewOnClickListener;
            }
            onClickListenerImpl2 = onClickListenerImpl2.setValue(UpdateFlow);
        }
        if ((7 & dirtyFlags) != 0) {
            // Background, icon and text are set together so that all three always reflect the same
            // isFavBook value.
            ViewBindingAdapter.setBackground(this.addFav, addFavBG);
            TextViewBindingAdapter.setDrawableLeft(this.addFav, addFavDrawableLeft);
            TextViewBindingAdapter.setText(this.addFav, fav_btn);
        }
        // Example: after setUpdateFlow(null), dirtyFlags is 1, so 1 & 5 applies the listeners, and
        // the three locals are still null, which removes the earlier click handlers.
        if ((5 & dirtyFlags) != 0) {
            this.addFav.setOnClickListener(onClickListenerImpl2);
            this.changeBook.setOnClickListener(onClickListenerImpl);
            this.continueRead.setOnClickListener(onClickListenerImpl1);
        }
    }
}
