/*
 * Data-binding class for a role list item, driven by one BookInfo variable. The constructor maps
 * the views and calls invalidateAll. setBookData sets flag 0x1 and requests a rebind, and
 * invalidateAll sets flag 0x2. When either flag is pending, executeBindings reads the title,
 * author and category name from the book. It writes the formatted title into tvTitle and passes
 * the author and category to RoleListAdapter.setAuthor for tvAuthor. bind checks the layout tag
 * before construction.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.module.transformation.book.BookInfo;
import com.galtavia.reader.ui.widget.AuthorTextView;
import com.galtavia.reader.ui.widget.ExpandableTextView;

public class ListItemRoleBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Gives each view id its slot in the mapped array. Slots 0 to 2 are not listed, and the
        // constructor clears the tags of those three views.
        sViewsWithIds.put(R.id.tv_expandable, 3);
        sViewsWithIds.put(R.id.expandable_text, 4);
        sViewsWithIds.put(R.id.expand_collapse, 5);
        sViewsWithIds.put(R.id.rv_protagonist, 6);
    }

    // views
    @NonNull
    public final TextView expandCollapse;
    @NonNull
    public final TextView expandableText;
    @NonNull
    public final LinearLayout llContainer;
    @NonNull
    public final RecyclerView rvProtagonist;
    @NonNull
    public final AuthorTextView tvAuthor;
    @NonNull
    public final ExpandableTextView tvExpandable;
    @NonNull
    public final TextView tvTitle;
    // variables
    @Nullable
    private BookInfo mBookData;
    /**
     * -1L sets every bit, so everything counts as dirty until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ListItemRoleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots, indexed 0 to 6, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.expandCollapse = (TextView) bindings[5];
        this.expandableText = (TextView) bindings[4];
        this.llContainer = (LinearLayout) bindings[0];
        this.llContainer.setTag(null);
        this.rvProtagonist = (RecyclerView) bindings[6];
        this.tvAuthor = (AuthorTextView) bindings[2];
        this.tvAuthor.setTag(null);
        this.tvExpandable = (ExpandableTextView) bindings[3];
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0x2. executeBindings tests 0x3, so this forces a full rebind even if the
            // book never changed.
            mDirtyFlags = 0x2L;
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 12 identifies bookData, and setBookData passes the same id to notifyPropertyChanged.
        if (12 == variableId) {
            setBookData((BookInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBookData(@Nullable BookInfo bookData) {
        this.mBookData = bookData;
        synchronized (this) {
            // OR keeps a pending 0x2 from invalidateAll instead of overwriting it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners first, then schedules executeBindings.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int androidStringRoleBookTitleBookDataTitle = 0;
        // Takes a snapshot of the flags and clears them under the lock, so a later setBookData
        // marks a fresh rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bookDataCategoryName = null;
        java.lang.String bookDataAuthor = null;
        java.lang.String stringFormatTvTitleAndroidStringRoleBookTitleBookDataTitle = null;
        // Reads mBookData once, so every value below comes from the same book even if it is
        // replaced meanwhile.
        com.galtavia.reader.module.transformation.book.BookInfo bookData = mBookData;
        java.lang.String bookDataTitle = null;

        // After setBookData alone the flags are 0x1, and 0x1 & 0x3 = 1; after invalidateAll they
        // are 0x2, and 0x2 & 0x3 = 2. Both are nonzero, so both cases rebind.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null book, the title, author and category stay null, yet the title is
                // still formatted and both setters still run with those nulls.
                if (bookData != null) {
                    // read bookData.title
                    bookDataTitle = bookData.getTitle();
                    // read bookData.author
                    bookDataAuthor = bookData.getAuthor();
                    // read bookData.categoryName
                    bookDataCategoryName = bookData.getCategoryName();
                }


                // read @string/role_book_title
                androidStringRoleBookTitleBookDataTitle = R.string.role_book_title;
                // read String.format(@string/role_book_title, bookData.title)
                stringFormatTvTitleAndroidStringRoleBookTitleBookDataTitle = java.lang.String.format(tvTitle.getResources().getString(androidStringRoleBookTitleBookDataTitle), bookDataTitle);
        }
        // Applies the values only when a flag was pending; it uses the same mask as the
        // computation above.
        if ((dirtyFlags & 0x3L) != 0) {

            com.galtavia.reader.ui.adapter.role.RoleListAdapter.setAuthor(this.tvAuthor, bookDataAuthor, bookDataCategoryName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, stringFormatTvTitleAndroidStringRoleBookTitleBookDataTitle);
        }
    }

    @NonNull
    public static ListItemRoleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views that were not inflated from list_item_role, and the exception reports the
        // tag that was actually found.
        if (!"layout/list_item_role_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemRoleBinding(bindingComponent, view);
    }
}
