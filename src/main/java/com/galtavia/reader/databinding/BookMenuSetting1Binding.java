/*
 * Binds a settings panel of fourteen views (the root plus thirteen children) to typed public
 * fields so callers can reach them without searching the view tree. The constructor maps the views
 * once through the static id table and then calls invalidateAll, which sets one dirty bit and asks
 * for a rebind. No variables or observed fields exist, so executeBindings only clears that bit,
 * after which hasPendingBindings reports false.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.CheckableImageView;
import com.galtavia.reader.ui.widget.RangeSliderView;
import com.galtavia.reader.ui.widget.book.ImageRadioGroup;
import com.galtavia.reader.ui.widget.book.SrSeekBar;

public class BookMenuSetting1Binding extends ViewDataBinding {

    /**
     * No layouts are included, so the static block leaves this null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1 and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    public final RelativeLayout bookSubSetting1;
    @NonNull
    public final CheckableImageView cbTheme0;
    @NonNull
    public final CheckableImageView cbTheme1;
    @NonNull
    public final CheckableImageView cbTheme2;
    @NonNull
    public final CheckableImageView cbTheme3;
    @NonNull
    public final CheckableImageView cbTheme4;
    @NonNull
    public final ImageRadioGroup groupTheme;
    @NonNull
    public final ImageView ivSizeLarge;
    @NonNull
    public final ImageView ivSizeSmall;
    @NonNull
    public final TextView moreTv;
    @NonNull
    public final RangeSliderView rsvFontSize;
    @NonNull
    public final SrSeekBar seekbarBookBrightness;
    @NonNull
    public final ImageView tvBrightnessAdd;
    @NonNull
    public final ImageView tvBrightnessReduce;

    public BookMenuSetting1Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree once and returns an array of 14 slots: slot 0 is the root and slots
        // 1 to 13 come from sViewsWithIds, so the count must be the highest slot in that table
        // plus one.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.bookSubSetting1 = (RelativeLayout) bindings[0];
        // The root's tag is cleared once mapping has read it.
        this.bookSubSetting1.setTag(null);
        this.cbTheme0 = (CheckableImageView) bindings[5];
        this.cbTheme1 = (CheckableImageView) bindings[6];
        this.cbTheme2 = (CheckableImageView) bindings[7];
        this.cbTheme3 = (CheckableImageView) bindings[8];
        this.cbTheme4 = (CheckableImageView) bindings[9];
        this.groupTheme = (ImageRadioGroup) bindings[4];
        this.ivSizeLarge = (ImageView) bindings[12];
        this.ivSizeSmall = (ImageView) bindings[10];
        this.moreTv = (TextView) bindings[13];
        this.rsvFontSize = (RangeSliderView) bindings[11];
        this.seekbarBookBrightness = (SrSeekBar) bindings[2];
        this.tvBrightnessAdd = (ImageView) bindings[3];
        this.tvBrightnessReduce = (ImageView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every write to mDirtyFlags happens under this object's lock, so a flag set here
            // cannot be lost to a concurrent executeBindings.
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
        // Reads and clears the flags in one locked step; no view depends on them, so nothing else
        // happens here.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, and the slot must match the cast in
        // the constructor, e.g. R.id.group_theme is slot 4 and becomes groupTheme.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_brightness_reduce, 1);
        sViewsWithIds.put(R.id.seekbar_book_brightness, 2);
        sViewsWithIds.put(R.id.tv_brightness_add, 3);
        sViewsWithIds.put(R.id.group_theme, 4);
        sViewsWithIds.put(R.id.cb_theme_0, 5);
        sViewsWithIds.put(R.id.cb_theme_1, 6);
        sViewsWithIds.put(R.id.cb_theme_2, 7);
        sViewsWithIds.put(R.id.cb_theme_3, 8);
        sViewsWithIds.put(R.id.cb_theme_4, 9);
        sViewsWithIds.put(R.id.iv_size_small, 10);
        sViewsWithIds.put(R.id.rsv_font_size, 11);
        sViewsWithIds.put(R.id.iv_size_large, 12);
        sViewsWithIds.put(R.id.moreTv, 13);
    }
}
