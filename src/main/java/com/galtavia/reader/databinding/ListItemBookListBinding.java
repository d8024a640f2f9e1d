/*
 * Binds one book row: a BookInfo item, an ObservableBoolean free-time flag, an Integer position
 * and an ObservableInt source are pushed into seven views by executeBindings. Each setter, and
 * each change reported by the two observables, ORs a bit into mDirtyFlags and asks for a rebind.
 * executeBindings then snapshots and clears the flags and refreshes only the views whose masks
 * intersect them. Bit 0x1 is inFreeTime, 0x2 source, 0x4 item, 0x8 position and 0x10 a full
 * invalidation. Bits 0x20 to 0x100 live only inside one pass and record which branch of the source
 * comparisons was taken.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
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
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.model.transformation.book.BookInfo;

public class ListItemBookListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView authorTv;
    @NonNull
    public final ImageView bookActivityTag;
    @NonNull
    public final ImageView coverBgImage;
    @NonNull
    public final TextView descriptionTv;
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView nameTv;
    @NonNull
    public final TextView tvCount;
    // variables
    @Nullable
    private ObservableBoolean mInFreeTime;
    @Nullable
    private BookInfo mItem;
    @Nullable
    private Integer mPosition;
    @Nullable
    private ObservableInt mSource;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x10, which
     * every view mask in executeBindings contains, so the first pass refreshes every view.
     */
    private long mDirtyFlags = -1;

    public ListItemBookListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable slots: slot 0 holds inFreeTime and slot 1 holds
        // source, matching the ids used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // Collects the 7 tagged views of the row; index 0 is the root RelativeLayout, so each cast
        // below relies on the layout putting that view type at that index.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.authorTv = (TextView) bindings[5];
        this.authorTv.setTag(null);
        this.bookActivityTag = (ImageView) bindings[2];
        this.bookActivityTag.setTag(null);
        this.coverBgImage = (ImageView) bindings[1];
        this.coverBgImage.setTag(null);
        this.descriptionTv = (TextView) bindings[4];
        this.descriptionTv.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameTv = (TextView) bindings[3];
        this.nameTv.setTag(null);
        this.tvCount = (TextView) bindings[6];
        this.tvCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Resets all pending bits to the single 0x10 bit, forcing every view to be recomputed on the
     * next pass whichever variables changed.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left since the last executeBindings means some view is stale.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generic variable id to its typed setter: 112 item, 103 inFreeTime, 150 position,
     * 203 source. Any other id returns false so the caller knows this layout has no such variable;
     * a value of the wrong type throws ClassCastException on the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (112 == variableId) {
            setItem((BookInfo) variable);
        } else if (103 == variableId) {
            setInFreeTime((ObservableBoolean) variable);
        } else if (150 == variableId) {
            setPosition((Integer) variable);
        } else if (203 == variableId) {
            setSource((ObservableInt) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Item is a plain object, not an observable, so changes inside it after this call are not seen
     * until setItem or invalidateAll runs again.
     */
    public void setItem(@Nullable BookInfo Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    public void setInFreeTime(@Nullable ObservableBoolean InFreeTime) {
        // Moves the slot-0 listener from the previous ObservableBoolean to the new one, or drops
        // it for null, so later set calls on it reach onChangeInFreeTime.
        updateRegistration(0, InFreeTime);
        this.mInFreeTime = InFreeTime;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }

    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(150);
        super.requestRebind();
    }

    public void setSource(@Nullable ObservableInt Source) {
        // Same as for inFreeTime but in slot 1, feeding onChangeSource.
        updateRegistration(1, Source);
        this.mSource = Source;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(203);
        super.requestRebind();
    }

    /**
     * Called when a registered observable reports a change; localFieldId is the slot given to
     * updateRegistration, and returning true schedules a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeInFreeTime((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeSource((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeInFreeTime(ObservableBoolean InFreeTime, int fieldId) {
        // Only fieldId 0, a whole-value change, dirties bit 0x1; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSource(ObservableInt Source, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        String bookName = null;
        String itemCoverImage = null;
        String description = null;
        long itemWordCount = 0;
        CharSequence itemRemoveHtmlPDescription = null;
        String strFormatNormalNumberItemWordCount = null;
        boolean inFreeTimeGet = false;
        String strFormatBookWordCountMCoverImageGetInvokeBookNgetResourcesGet = null;
        BookActivityInfo bookActivity = null;
        int positionValue = 0;
        int sourceValue = 0;
        int sourceVisibility = 0;
        String itemAuthor = null;
        String itemCategoryName = null;
        String strFormatAuthorAuthorCategoryNameGetInvokeSearchNgetResourcesGet = null;
        // Flags are copied and cleared under the lock so that a setter running during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BookInfo item = mItem;
        ObservableBoolean inFreeTime = mInFreeTime;
        Integer position = mPosition;
        ObservableInt source = mSource;
        //  is source == 2
        boolean sourceInt2 = false;
        //  is source == 3
        boolean sourceInt3 = false;
        //  is source == 4
        boolean sourceInt4 = false;

        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x1e is everything except inFreeTime, because the title feeds nameTv together with
            // source and position.
            if ((dirtyFlags & 0x1eL) != 0) {
                // read item.Title
                bookName = (item != null) ? item.getTitle() : null;
            }
            // Cover, description and word count depend only on the item, so they are refreshed on
            // item change (0x4) or full invalidation (0x10). A null item yields null strings and a
            // word count of 0, which is still formatted into the book_word_count text.
            if ((dirtyFlags & 0x14L) != 0) {
                if (item != null) {
                    // read item.CoverImage
                    itemCoverImage = item.getCoverImage();
                    // read item.Description
                    description = item.getDescription();
                    // read item.WordCount
                    itemWordCount = item.getWordCount();
                } else {
                    itemWordCount = 0;
                }
                itemRemoveHtmlPDescription = FormatUtil.removeHtmlP(description);
                strFormatNormalNumberItemWordCount = FormatUtil.formatNormalNumber(itemWordCount);
                strFormatBookWordCountMCoverImageGetInvokeBookNgetResourcesGet = String.format(tvCount.getResources().getString(R.string.book_word_count), strFormatNormalNumberItemWordCount);
            }
            // 0x15 is item, inFreeTime or invalidation, the inputs of the activity tag.
            if ((dirtyFlags & 0x15L) != 0) {
                if (item != null) {
                    // read item.BookActivity
                    bookActivity = item.getBookActivity();
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            if (inFreeTime != null) {
                // read inFreeTime.get()
                inFreeTimeGet = inFreeTime.get();
            }
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // safeUnbox turns a null position into 0.
            positionValue = ViewDataBinding.safeUnbox(position);
            // A null source leaves sourceValue at 0, which matches none of the 2, 3 or 4 cases.
            if (source != null) {
                // read Source.get()
                sourceValue = source.get();
            }
            if ((dirtyFlags & 0x12L) != 0) {
                // read source == 3
                sourceInt3 = sourceValue == 3;
                if ((dirtyFlags & 0x12L) != 0) {
                    if (sourceInt3) {
                        // 1 << 0x6L
                        dirtyFlags |= 0x40;
                    } else {
                        // 1 << 0x5L
                        dirtyFlags |= 0x20;
                    }
                }
                // 0 and 8 are View.VISIBLE and View.GONE, so the word count shows only for source
                // 3. Example: source 3 gives sourceInt3 true, bit 0x40 and a visible tvCount;
                // source 2 gives GONE.
                sourceVisibility = sourceInt3 ? 0 : 8;
            }
            // read source == 2
            sourceInt2 = sourceValue == 2;
            // Bit 0x100 marks source 4 and 0x80 any other value; both later trigger reading the
            // author, and only 0x100 also builds the author-and-category string.
            if ((dirtyFlags & 0x16L) != 0) {
                // read source == 4
                sourceInt4 = sourceValue == 4;
                if ((dirtyFlags & 0x16L) != 0) {
                    if (sourceInt4) {
                        // 1 << 0x8L
                        dirtyFlags |= 0x100;
                    } else {
                        // 1 << 0x7L
                        dirtyFlags |= 0x80;
                    }
                }
            }
        }
        // 0x180 can only be set by the 0x16 branch above, that is, on source, item or full
        // invalidation.
        if ((dirtyFlags & 0x180L) != 0) {
            if (item != null) {
                // read item.Author
                itemAuthor = item.getAuthor();
            }
        }
        // Example: source 4 with author A and category C formats search_author_category with A
        // then C, and authorTv shows that string instead of the plain author. A null item passes
        // nulls to String.format.
        if ((dirtyFlags & 0x100L) != 0) {
            if (item != null) {
                // read item.CategoryName
                itemCategoryName = item.getCategoryName();
            }
            strFormatAuthorAuthorCategoryNameGetInvokeSearchNgetResourcesGet = String.format(authorTv.getResources().getString(R.string.search_author_category), itemAuthor, itemCategoryName);
        }
        // For source 4 the formatted string replaces the plain author; otherwise authorTv gets the
        // raw author name, or null when the item is null.
        if ((dirtyFlags & 0x16L) != 0) {
            if (sourceInt4) {
                itemAuthor = strFormatAuthorAuthorCategoryNameGetInvokeSearchNgetResourcesGet;
            }
        }
        if ((dirtyFlags & 0x16L) != 0) {
            TextViewBindingAdapter.setText(this.authorTv, itemAuthor);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // A null inFreeTime reaches the adapter as false, alongside the item's
            // BookActivityInfo or null.
            BindingAdapterUtil.setBookActivityTag(bookActivityTag, inFreeTimeGet, bookActivity);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // bg_default_book_cover is passed to loadImage as the fallback drawable.
            BindingAdapterUtil.loadImage(coverBgImage, itemCoverImage, getDrawableFromResource(this.coverBgImage, R.drawable.bg_default_book_cover));
            TextViewBindingAdapter.setText(this.descriptionTv, itemRemoveHtmlPDescription);
            TextViewBindingAdapter.setText(this.tvCount, strFormatBookWordCountMCoverImageGetInvokeBookNgetResourcesGet);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // nameTv receives the title together with whether source is 2 and the unboxed
            // position.
            BindingAdapterUtil.setLeaderBoardTag(this.nameTv, sourceInt2, positionValue, bookName);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // Visibility is set only on source change or full invalidation; an item-only change
            // leaves tvCount's current visibility as it was.
            this.tvCount.setVisibility(sourceVisibility);
        }
    }

}
