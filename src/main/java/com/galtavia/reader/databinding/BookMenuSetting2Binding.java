/*
 * Binds the second settings page, seventeen views in a constraint layout, to typed public fields:
 * back controls, a line-spacing group with three buttons, a page-turn group with vertical and
 * horizontal buttons, and two switches with their labels. The constructor maps the views through
 * the static id table, tags the root with a skin string and then invalidates, which sets one dirty
 * bit and requests a rebind. With no variables or observed fields, executeBindings only clears
 * that bit, so hasPendingBindings is true only between invalidation and that pass.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.SwitchButton;
import com.galtavia.reader.ui.widget.book.ImageCheckableButton;
import com.galtavia.reader.ui.widget.book.ImageRadioGroup;

public class BookMenuSetting2Binding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * All bits set until the constructor's invalidateAll narrows them to 0x1.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    public final ImageView backIv;
    /**
     * Typed as a plain View, so only generic view calls are available without a cast.
     */
    @NonNull
    public final View backView;
    @NonNull
    public final android.support.constraint.ConstraintLayout bookMenuSetting2;
    @NonNull
    public final ImageCheckableButton bookTurnpageHorizontal;
    @NonNull
    public final ImageCheckableButton bookTurnpageVertical;
    @NonNull
    public final ImageCheckableButton cbLinespace0;
    @NonNull
    public final ImageCheckableButton cbLinespace1;
    @NonNull
    public final ImageCheckableButton cbLinespace2;
    @NonNull
    public final ImageRadioGroup groupLinespace;
    @NonNull
    public final ImageRadioGroup radiogroupTurnPage;
    @NonNull
    public final SwitchButton sbTurnpageOpposite;
    @NonNull
    public final SwitchButton sbTurnpageVolume;
    @NonNull
    public final TextView tvLineSpace;
    @NonNull
    public final TextView tvTurnPage;
    @NonNull
    public final TextView tvTurnpageOpposite;
    @NonNull
    public final TextView tvTurnpageOppositeDemo;
    @NonNull
    public final TextView tvVolume;

    public BookMenuSetting2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Produces 17 slots: slot 0 is the root and slots 1 to 16 are filled from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.backIv = (ImageView) bindings[1];
        this.backView = (View) bindings[2];
        this.bookMenuSetting2 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Unlike the other views, the root keeps a tag, replacing the one mapping read, with a
        // string naming a skin attribute and the background property, for code that reads skin
        // tags from views.
        this.bookMenuSetting2.setTag("skin:menu_main_bg_color:background");
        this.bookTurnpageHorizontal = (ImageCheckableButton) bindings[11];
        this.bookTurnpageVertical = (ImageCheckableButton) bindings[10];
        this.cbLinespace0 = (ImageCheckableButton) bindings[5];
        this.cbLinespace1 = (ImageCheckableButton) bindings[6];
        this.cbLinespace2 = (ImageCheckableButton) bindings[7];
        this.groupLinespace = (ImageRadioGroup) bindings[4];
        this.radiogroupTurnPage = (ImageRadioGroup) bindings[9];
        // Slot 16 is the highest entry in the id table, which is why the mapping count is 17.
        this.sbTurnpageOpposite = (SwitchButton) bindings[16];
        this.sbTurnpageVolume = (SwitchButton) bindings[13];
        this.tvLineSpace = (TextView) bindings[3];
        this.tvTurnPage = (TextView) bindings[8];
        this.tvTurnpageOpposite = (TextView) bindings[14];
        this.tvTurnpageOppositeDemo = (TextView) bindings[15];
        this.tvVolume = (TextView) bindings[12];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Changes to the flags are made under this object's lock, matching executeBindings,
            // which reads and clears them in one locked step.
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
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
        // No variables are declared; nothing is stored and every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Only consumes the pending flags; no view is updated here.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, and each slot must match the
        // constructor's cast, e.g. R.id.radiogroup_turn_page is slot 9 and becomes
        // radiogroupTurnPage.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backIv, 1);
        sViewsWithIds.put(R.id.backView, 2);
        sViewsWithIds.put(R.id.tvLineSpace, 3);
        sViewsWithIds.put(R.id.group_linespace, 4);
        sViewsWithIds.put(R.id.cb_linespace_0, 5);
        sViewsWithIds.put(R.id.cb_linespace_1, 6);
        sViewsWithIds.put(R.id.cb_linespace_2, 7);
        sViewsWithIds.put(R.id.tvTurnPage, 8);
        sViewsWithIds.put(R.id.radiogroup_turn_page, 9);
        sViewsWithIds.put(R.id.book_turnpage_vertical, 10);
        sViewsWithIds.put(R.id.book_turnpage_horizontal, 11);
        sViewsWithIds.put(R.id.tvVolume, 12);
        sViewsWithIds.put(R.id.sb_turnpage_volume, 13);
        sViewsWithIds.put(R.id.tv_turnpage_opposite, 14);
        sViewsWithIds.put(R.id.tv_turnpage_opposite_demo, 15);
        sViewsWithIds.put(R.id.sb_turnpage_opposite, 16);
    }
}
