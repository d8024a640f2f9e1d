/*
 * Binds a BookFavViewModel to a header made of two nested LinearLayouts and a TextView. Three
 * observables of the model, tip, editMode and favBookCount, are registered in slots 0 to 2, and
 * each sets its own dirty bit through onFieldChange. setModel sets the model bit without
 * registering the model itself. executeBindings consumes the flags and sets the tip text, two
 * click listeners that forward to the model, and the visibility of the inner layout. The listener
 * objects are kept in fields and reused, with setValue swapping in the current model.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.ui.viewmodel.book.fav.BookFavViewModel;

public class HeaderBookFavBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private BookFavViewModel mModel;
    /**
     * Created on the first bind with a non-null model and re-pointed at later models by setValue,
     * rather than allocated on each pass.
     */
    private OnClickListenerImpl mModelGotoHistoryAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mModelOnLoginClickAndroidViewViewOnClickListener;
    // Bits 0x1..0x8 mark changed observables and the model, 0x10 requests a full rebind.
    private long mDirtyFlags = -1L;

    public HeaderBookFavBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Starting from -1L and then 0x10, which lies in every mask, the first pass binds all
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        // 138 is the id for the model variable, also used in notifyPropertyChanged; any other id
        // returns false.
        if (138 == variableId) {
            setModel((BookFavViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable BookFavViewModel model) {
        this.mModel = model;
        synchronized (this) {
            // 0x8 is in masks 0x19, 0x18 and 0x1e, so a new model re-reads the tip, the listeners
            // and the visibility.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(138);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration indexes used in executeBindings.
        switch (localFieldId) {
            case 0:
                return onChangeModelTip((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 1:
                return onChangeModelEditMode((android.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeModelFavBookCount((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelTip(android.databinding.ObservableField<java.lang.CharSequence> ModelTip, int fieldId) {
        // Field id 0 is the whole-value change; bit 0x1 re-runs only the tip text step (mask
        // 0x19).
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelEditMode(android.databinding.ObservableBoolean ModelEditMode, int fieldId) {
        // Bit 0x2 reaches only the visibility step (mask 0x1e).
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelFavBookCount(android.databinding.ObservableInt ModelFavBookCount, int fieldId) {
        // Bit 0x4 also reaches only the visibility step.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a change during binding schedules another
            // pass.
            mDirtyFlags = 0;
        }
        BookFavViewModel model = mModel;
        boolean modelFavBookCountIsZero = false;
        boolean hideHistoryEntry = false;
        int modelHistoryEntryVisibility = 0;
        android.databinding.ObservableField<java.lang.CharSequence> modelTip = null;
        int modelFavBookCountGet = 0;
        java.lang.CharSequence modelTipGet = null;
        boolean modelEditModeGet = false;
        OnClickListenerImpl modelGotoHistoryAndroidViewViewOnClickListener = null;
        android.databinding.ObservableBoolean modelEditMode = null;
        OnClickListenerImpl1 modelOnLoginClickAndroidViewViewOnClickListener = null;
        android.databinding.ObservableInt modelFavBookCount = null;

        if ((dirtyFlags & 0x1fL) != 0) {
                // 0x19 is 0x10|0x8|0x1: full rebind, new model or tip change.
                if ((dirtyFlags & 0x19L) != 0) {
                        if (model != null) {
                            // read model.tip
                            modelTip = model.tip;
                        }
                        // Moves the slot-0 listener to the current tip; with a null model the text
                        // is set to null.
                        updateRegistration(0, modelTip);


                        if (modelTip != null) {
                            // read model.tip.get()
                            modelTipGet = modelTip.get();
                        }
                }
                if ((dirtyFlags & 0x18L) != 0) {
                        // With a null model no listener is fetched, and both views receive null.
                        if (model != null) {
                            // read model::gotoHistory
                            modelGotoHistoryAndroidViewViewOnClickListener = (((mModelGotoHistoryAndroidViewViewOnClickListener == null) ? (mModelGotoHistoryAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelGotoHistoryAndroidViewViewOnClickListener).setValue(model));
                            // read model::onLoginClick
                            modelOnLoginClickAndroidViewViewOnClickListener = (((mModelOnLoginClickAndroidViewViewOnClickListener == null) ? (mModelOnLoginClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mModelOnLoginClickAndroidViewViewOnClickListener).setValue(model));
                        }
                }
                if ((dirtyFlags & 0x1eL) != 0) {

                        if (model != null) {
                            // read model.editMode
                            modelEditMode = model.editMode;
                        }
                        updateRegistration(1, modelEditMode);


                        if (modelEditMode != null) {
                            // read model.editMode.get()
                            modelEditModeGet = modelEditMode.get();
                        }
                        // Edit mode decides whether the count matters: when on, 0x100 is added and
                        // the count is never read; when off, 0x80 lets the next block read and
                        // register favBookCount.
                        if ((dirtyFlags & 0x1eL) != 0) {
                            if (modelEditModeGet) {
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x80L;
                            }
                        }
                }
        }
        // Runs only when the visibility step ran with edit mode off; for example, a count of 0
        // gives true and a count of 3 gives false.
        if ((dirtyFlags & 0x80L) != 0) {

                if (model != null) {
                    // read model.favBookCount
                    modelFavBookCount = model.favBookCount;
                }
                // In edit mode this registration is skipped, so slot 2 keeps whatever observable
                // it held before.
                updateRegistration(2, modelFavBookCount);


                if (modelFavBookCount != null) {
                    // read model.favBookCount.get()
                    modelFavBookCountGet = modelFavBookCount.get();
                }

                // read model.favBookCount.get() == 0
                modelFavBookCountIsZero = (modelFavBookCountGet) == (0);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // the history entry is hidden in edit mode or when no book is favourited
            hideHistoryEntry = modelEditModeGet ? true : modelFavBookCountIsZero;
            if ((dirtyFlags & 0x1eL) != 0) {
                if (hideHistoryEntry) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // For example, edit mode on gives GONE; off with count 0 gives GONE; off with count 3
            // gives VISIBLE.
            modelHistoryEntryVisibility = hideHistoryEntry ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x1eL) != 0) {
            this.mboundView1.setVisibility(modelHistoryEntryVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Both listeners are set together from the same model; a null model clears both.
            this.mboundView1.setOnClickListener(modelGotoHistoryAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(modelOnLoginClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, modelTipGet);
        }
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private BookFavViewModel value;

        /**
         * Returning null for a null model hands setOnClickListener no listener, instead of one
         * whose onClick would call through a null value.
         */
        public OnClickListenerImpl setValue(BookFavViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's gotoHistory.
            this.value.gotoHistory(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private BookFavViewModel value;

        public OnClickListenerImpl1 setValue(BookFavViewModel value) {
            this.value = value;
            // Same null rule as OnClickListenerImpl; clicks forward to onLoginClick.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLoginClick(arg0);
        }
    }
}
