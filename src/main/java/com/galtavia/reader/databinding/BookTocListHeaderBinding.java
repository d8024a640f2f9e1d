/*
 * Binds a table-of-contents header (cover, title, chapter count and a sort toggle) to one
 * observable BookTocHeaderModule. setBook registers the module as observed field 0 and marks bit
 * 0x1, so the next pass reads every property; a single property change arrives through
 * onFieldChange and onChangeBook and marks only its own bit. executeBindings takes the flags,
 * reads from the module only the values whose mask is hit, and pushes those values into the views.
 * Every mask includes 0x1 and 0x1000, so a new module or invalidateAll refreshes all views, while,
 * for example, a change marking 0x4 touches only the dark-theme view's visibility.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.book.BookTocHeaderModule;
import com.galtavia.reader.ui.widget.DrawLeftTextView;

public class BookTocListHeaderBinding extends ViewDataBinding {

    /**
     * No included layouts and no id table: every bound view is found through tags set in the
     * layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits 0x1 to 0x800 stand for the module and its observed properties and 0x1000 for a full
     * invalidation; higher bits are only added to a local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    public final ImageView bookCover;
    @NonNull
    public final TextView bookTitle;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    private final View visibilityView;
    @NonNull
    public final TextView tvCatalogSize;
    @NonNull
    public final DrawLeftTextView tvSort;
    /**
     * May be null; executeBindings then skips every module read and leaves defaults.
     */
    @Nullable
    private BookTocHeaderModule mBook;
    /**
     * Created once and reused; each pass points it at the current module instead of allocating a
     * new listener.
     */
    private OnClickListenerImpl sortClickListener;

    public BookTocListHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed local field, which setBook registers as slot 0.
        super(bindingComponent, root, 1);
        // Produces six slots, all from layout tags; each view's tag is then cleared below.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bookCover = (ImageView) bindings[1];
        this.bookCover.setTag(null);
        this.bookTitle = (TextView) bindings[3];
        this.bookTitle.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.visibilityView = (View) bindings[2];
        this.visibilityView.setTag(null);
        this.tvCatalogSize = (TextView) bindings[4];
        this.tvCatalogSize.setTag(null);
        this.tvSort = (DrawLeftTextView) bindings[5];
        this.tvSort.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidation bit, which every mask in executeBindings includes.
            mDirtyFlags = 0x1000L;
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
        boolean variableSet = true;
        // Only id 21 is accepted, and it is routed to setBook; any other id returns false so the
        // caller knows it was not consumed.
        if (21 == variableId) {
            setBook((BookTocHeaderModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBook(@Nullable BookTocHeaderModule book) {
        // Registers the new module as observed field 0 and drops any earlier one, so later
        // property changes come back through onFieldChange with localFieldId 0.
        updateRegistration(0, book);
        this.mBook = book;
        synchronized (this) {
            // Bit 0x1 is part of every mask in executeBindings, so the next pass reads every
            // property of the new module.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only local field 0 exists, registered in setBook; any other id falls through to
                // false.
                return onChangeBook((BookTocHeaderModule) object, fieldId);
        }
        return false;
    }

    // Each observed property id of the module marks its own dirty bit.
    private boolean onChangeBook(BookTocHeaderModule book, int fieldId) {
        switch (fieldId) {
            // Field id 0 sets 0x1, the same bit as a new module, so every value is read again.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 54: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 56: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 220: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 221: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 23: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 208: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 200: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 202: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 13: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 60: {
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 201: {
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BookTocHeaderModule book = mBook;
        String coverImage = null;
        String catalogSizeText = null;
        String title = null;
        String sortText = null;
        int titleColor = 0;
        int catalogSize = 0;
        int summaryColor = 0;
        int sortColor = 0;
        int darkThemeVisibility = 0;
        boolean sortDesc = false;
        boolean darkTheme = false;
        Drawable sortBackground = null;
        Drawable descRes = null;
        Drawable asceRes = null;
        Drawable sortDrawable = null;
        OnClickListenerImpl sortClick = null;
        if ((dirtyFlags & 0x1fffL) != 0) {

            // A null module leaves sortClick null, which removes the click listener below.
            if (((dirtyFlags & 0x1001L) != 0) && (book != null)) {
                if (sortClickListener == null) {
                    sortClickListener = new OnClickListenerImpl();
                }
                // setValue returns the shared listener for a non-null module and null otherwise.
                sortClick = sortClickListener.setValue(book);
            }
            if (((dirtyFlags & 0x1801L) != 0) && (book != null)) {
                // read Book.sortColor
                sortColor = book.getSortColor();
            }
            // The count text is formatted even when the module is null, so the header shows the
            // string built from 0 instead of staying blank.
            if ((dirtyFlags & 0x1021L) != 0) {
                if (book != null) {
                    catalogSize = book.getBookCatalogSize();
                }
                catalogSizeText = String.format(tvCatalogSize.getResources().getString(R.string.book_toc_chapter_count_text), Integer.valueOf(catalogSize));
            }
            if (((dirtyFlags & 0x1009L) != 0) && (book != null)) {
                // read Book.title
                title = book.getTitle();
            }
            if (((dirtyFlags & 0x1041L) != 0) && (book != null)) {
                // read Book.summaryColor
                summaryColor = book.getSummaryColor();
            }

            // The sort block runs when 0x1, 0x100, 0x200 or 0x400 is set, so any of those changes
            // recomputes the drawable, and the text too when 0x100 is set.
            if ((dirtyFlags & 0x1701L) != 0) {
                if (book != null) {
                    // read Book.sortDesc
                    sortDesc = book.isSortDesc();
                }
                if (sortDesc) {
                    // These bits exist only on the local copy and choose which drawable is read
                    // below: sortDesc true sets 0x4000 so asceRes is read, false sets 0x2000 so
                    // descRes is read.
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
                if ((dirtyFlags & 0x1101L) != 0) {
                    if (sortDesc) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x1101L) != 0) {
                    if (sortDesc) {
                        // With sortDesc true the text shown is book_toc_sort_asc_text, and with
                        // false it is book_toc_sort_desc_text.
                        sortText = tvSort.getResources().getString(R.string.book_toc_sort_asc_text);
                    } else {
                        sortText = tvSort.getResources().getString(R.string.book_toc_sort_desc_text);
                    }
                }
            }
            if ((dirtyFlags & 0x1005L) != 0) {
                if (book != null) {
                    // read Book.darkTheme
                    darkTheme = book.isDarkTheme();
                }
                if (darkTheme) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }

                // read Book.darkTheme ? View.VISIBLE : View.GONE
                darkThemeVisibility = darkTheme ? View.VISIBLE : View.GONE;
            }
            if (((dirtyFlags & 0x1003L) != 0) && (book != null)) {
                // read Book.coverImage
                coverImage = book.getCoverImage();
            }
            if (((dirtyFlags & 0x1081L) != 0) && (book != null)) {
                // read Book.sortBackground
                sortBackground = book.getSortBackground();
            }
            if (((dirtyFlags & 0x1011L) != 0) && (book != null)) {
                // read Book.titleColor
                titleColor = book.getTitleColor();
            }
        }
        // Runs outside the 0x1fff block because it tests bits set earlier in this pass; with a
        // null module the drawable stays null.
        if (((dirtyFlags & 0x2000L) != 0) && (book != null)) {
            // read Book.descRes
            descRes = book.getDescRes();
        }
        if (((dirtyFlags & 0x4000L) != 0) && (book != null)) {
            // read Book.asceRes
            asceRes = book.getAsceRes();
        }
        // Uses the same mask as the sort block above, so sortDesc is fresh whenever this runs;
        // e.g. sortDesc true gives asceRes.
        if ((dirtyFlags & 0x1701L) != 0) {
            if (sortDesc) {
                sortDrawable = asceRes;
            } else {
                sortDrawable = descRes;
            }
        }
        if ((dirtyFlags & 0x1003L) != 0) {
            // A null or empty cover path is handed to the loader together with the default cover
            // drawable.
            BindingAdapterUtil.loadImage(this.bookCover, coverImage, getDrawableFromResource(this.bookCover, R.drawable.bg_default_book_cover));
        }
        if ((dirtyFlags & 0x1009L) != 0) {
            // Each setter below runs only when its mask is hit, so unrelated views are left
            // untouched on a partial change.
            TextViewBindingAdapter.setText(this.bookTitle, title);
        }
        if ((dirtyFlags & 0x1011L) != 0) {
            this.bookTitle.setTextColor(titleColor);
        }
        if ((dirtyFlags & 0x1005L) != 0) {
            this.visibilityView.setVisibility(darkThemeVisibility);
        }
        if ((dirtyFlags & 0x1021L) != 0) {
            TextViewBindingAdapter.setText(this.tvCatalogSize, catalogSizeText);
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            this.tvCatalogSize.setTextColor(summaryColor);
        }
        if ((dirtyFlags & 0x1081L) != 0) {
            ViewBindingAdapter.setBackground(this.tvSort, sortBackground);
        }
        if ((dirtyFlags & 0x1701L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.tvSort, sortDrawable);
        }
        if ((dirtyFlags & 0x1001L) != 0) {
            // Passing null removes any earlier listener when no module is set.
            this.tvSort.setOnClickListener(sortClick);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
            TextViewBindingAdapter.setText(this.tvSort, sortText);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            this.tvSort.setTextColor(sortColor);
        }
    }

    /**
     * Static, so it holds only the module it is given and no reference to the binding.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private BookTocHeaderModule value;

        public OnClickListenerImpl setValue(BookTocHeaderModule value) {
            this.value = value;
            // Returns null for a null module so the view ends up with no listener rather than one
            // that points nowhere.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Book.onSortClick
            this.value.onSortClick(view);
        }
    }
}
