/*
 * Binds one book-end list row: a BookEndItem supplies the title, description, author with category
 * and cover URL, and an ObservableBoolean free-time flag combines with the item's book activity to
 * drive the activity tag image. Setters record which input changed in mDirtyFlags (0x1 free-time,
 * 0x2 item, 0x4 full invalidation) and request a rebind. executeBindings later takes and clears
 * those bits under the lock, reads only the values the set bits need, and pushes them to the
 * views. The free-time observable is registered as local field 0, so its own change events reach
 * onFieldChange and mark 0x1 without a setter call.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.model.transformation.book.BookEndItem;
import com.galtavia.reader.ui.widget.AuthorTextView;

public class LayoutBookEndBookItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final AuthorTextView authorTv;
    @NonNull
    public final ImageView bookActivityTag;
    @NonNull
    public final ImageView coverBgImage;
    @NonNull
    public final TextView descriptionTv;
    @NonNull
    public final TextView titleView;
    @Nullable
    private BookEndItem mInfo;
    @Nullable
    private ObservableBoolean mInFreeTime;

    /**
     * The 1 passed to super is the number of observable slots, matching the single registration
     * index 0 used for the free-time flag; mapBindings returns the views by layout index (0 root,
     * 1 cover, 2 activity tag, 3 title, 4 description, 5 author), and each tag mapBindings used to
     * find a view is then cleared.
     */
    public LayoutBookEndBookItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.authorTv = (AuthorTextView) bindings[5];
        this.authorTv.setTag(null);
        this.bookActivityTag = (ImageView) bindings[2];
        this.bookActivityTag.setTag(null);
        this.coverBgImage = (ImageView) bindings[1];
        this.coverBgImage.setTag(null);
        this.descriptionTv = (TextView) bindings[4];
        this.descriptionTv.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag(null);
        setRootTag(root);
        // Forces a first full pass, so every view is written even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs: 0x4 alone is enough because both masks executeBindings
                // tests (0x7 and 0x6) contain it, so all views are rewritten.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller knows the value was ignored; a value of the wrong
        // type for a known id fails the cast.
        if (104 == variableId) {
            setInfo((BookEndItem) variable);
        }
        else if (103 == variableId) {
            setInFreeTime((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The item is not registered as an observable, so changes inside the same BookEndItem do not
     * rebind; only calling setInfo again does.
     */
    public void setInfo(@Nullable BookEndItem Info) {
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }
    public void setInFreeTime(@Nullable ObservableBoolean InFreeTime) {
        // Registering slot 0 moves the listener to the new observable, so only the current flag's
        // changes set bit 0x1.
        updateRegistration(0, InFreeTime);
        this.mInFreeTime = InFreeTime;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeInFreeTime((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInFreeTime(ObservableBoolean InFreeTime, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableBoolean reports on set; any other id
        // returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a change arriving during binding
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean inFreeTimeGet = false;
        BookActivityInfo bookActivityGetBookActivity = null;
        String mInfoGetCategoryName = null;
        BookEndItem mInfo = this.mInfo;
        ObservableBoolean inFreeTime = mInFreeTime;
        CharSequence mInfoGetDescription = null;
        String mInfoGetAuthor = null;
        String mInfoGetCoverImage = null;
        String mInfoGetTitle = null;

        // 0x7 covers all three bits because the tag depends on both the item's book activity and
        // the free-time flag; null inputs leave the defaults false and null.
        if ((dirtyFlags & 0x7L) != 0) {
                if (mInfo != null) {
                    // read mInfo.bookActivity
                    bookActivityGetBookActivity = mInfo.getBookActivity();
                }
                if (inFreeTime != null) {
                    // read inFreeTime.get()
                    inFreeTimeGet = inFreeTime.get();
                }

            // Text and cover fields depend only on the item, so they are read on 0x2 or 0x4; a
            // free-time-only change (0x1) skips them.
            if ((dirtyFlags & 0x6L) != 0 && mInfo != null) {
                // read mInfo.categoryName
                mInfoGetCategoryName = mInfo.getCategoryName();
                // read mInfo.author
                mInfoGetAuthor = mInfo.getAuthor();
                // read mInfo.coverImage
                mInfoGetCoverImage = mInfo.getCoverImage();
                // read mInfo.description
                mInfoGetDescription = mInfo.getDescription();
                // read mInfo.title
                mInfoGetTitle = mInfo.getTitle();
            }
        }
        // With a null item these calls receive null values; the cover loader is always also handed
        // the default book cover drawable.
        if ((dirtyFlags & 0x6L) != 0) {
                BindingAdapterUtil.setAuthor(this.authorTv, mInfoGetAuthor, mInfoGetCategoryName);
                BindingAdapterUtil.loadImage(this.coverBgImage, mInfoGetCoverImage, getDrawableFromResource(coverBgImage, R.drawable.bg_default_book_cover));
                TextViewBindingAdapter.setText(this.descriptionTv, mInfoGetDescription);
                TextViewBindingAdapter.setText(this.titleView, mInfoGetTitle);
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // Example: toggling the free-time flag alone sets 0x1, so only this call runs,
                // with the book activity re-read from the current mInfo.
                BindingAdapterUtil.setBookActivityTag(this.bookActivityTag, inFreeTimeGet, bookActivityGetBookActivity);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
