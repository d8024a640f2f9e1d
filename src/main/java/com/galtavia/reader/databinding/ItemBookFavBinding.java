/*
 * Binds one favourite-book grid cell to a BookFavItemViewModel (the item) and a BookFavViewModel
 * (the fav model), pushing cover, title, counts, tags, selection, click handling and visibility
 * into ten mapped views. Setters and observable callbacks only OR bits into mDirtyFlags and
 * request a rebind; executeBindings later takes those bits, reads just the values they cover and
 * updates just the views whose masks match. The item is observed in slot 0 and the fav model's
 * isFreeTime flag in slot 1, so property changes on either flow back as dirty bits.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.book.fav.BookFavItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.fav.BookFavViewModel;
import com.galtavia.reader.ui.widget.TagView;

public class ItemBookFavBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding-array slots for views found by id rather than by tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The cover background has no bound expressions, so it is located by id and lands at index
        // 9 of the bindings array.
        sViewsWithIds.put(R.id.book_cover_bg, 9);
    }

    @NonNull
    public final ImageView bookActivityTag;
    @NonNull
    public final ImageView bookCheck;
    @NonNull
    public final ImageView bookCover;
    @NonNull
    public final ImageView bookCoverBg;
    @NonNull
    public final TextView bookReadCount;
    @NonNull
    public final TextView bookTitle;
    @NonNull
    public final TextView bookUnlockCount;
    @NonNull
    public final ConstraintLayout coverContainer;
    @NonNull
    public final ImageView tagRecommend;
    @NonNull
    public final TagView updateNum;
    /**
     * Held without observation; only its isFreeTime field is registered for change callbacks, in
     * slot 1.
     */
    @Nullable
    private BookFavViewModel mFavModel;
    /**
     * Registered in observation slot 0, so its property changes arrive through onChangeItem.
     */
    @Nullable
    private BookFavItemViewModel mItem;
    /**
     * Created on first need and reused across rebinds; setValue swaps in the current item.
     */
    private OnClickListenerImpl mItemClickItemAndroidViewViewOnClickListener;
    /**
     * Bit set of pending changes, guarded by this. 0x1 is the item, 0x2 isFreeTime, 0x4 the fav
     * model, 0x8 to 0x2000 single item properties and 0x4000 a full refresh. Bits from 0x8000
     * upward are used only inside executeBindings to record derived branches.
     */
    private long mDirtyFlags = -1L;

    public ItemBookFavBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves the two observation slots used by onFieldChange.
        super(bindingComponent, root, 2);
        // Resolves the ten views under root into an array indexed by their binding position, using
        // tags plus the id map.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.bookActivityTag = (ImageView) bindings[2];
        // The tag only served to locate the view, so it is cleared once the field holds the view.
        this.bookActivityTag.setTag(null);
        this.bookCheck = (ImageView) bindings[4];
        this.bookCheck.setTag(null);
        this.bookCover = (ImageView) bindings[1];
        this.bookCover.setTag(null);
        this.bookCoverBg = (ImageView) bindings[9];
        this.bookReadCount = (TextView) bindings[8];
        this.bookReadCount.setTag(null);
        this.bookTitle = (TextView) bindings[7];
        this.bookTitle.setTag(null);
        this.bookUnlockCount = (TextView) bindings[6];
        this.bookUnlockCount.setTag(null);
        this.coverContainer = (ConstraintLayout) bindings[0];
        this.coverContainer.setTag(null);
        this.tagRecommend = (ImageView) bindings[3];
        this.tagRecommend.setTag(null);
        this.updateNum = (TagView) bindings[5];
        this.updateNum.setTag(null);
        // Marks root as owned by this binding.
        setRootTag(root);
        // Forces the first pass to fill every view.
        invalidateAll();
    }

    /**
     * Sets only 0x4000, a bit contained in every view mask in executeBindings, so the next pass
     * rewrites all views.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Any nonzero bit, including a lone 0x4000 or an observable bit, counts as pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than 112 or 76, so the caller knows this layout has no such
     * variable. The cast throws if the object has the wrong type.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (112 == variableId) {
            setItem((BookFavItemViewModel) variable);
        } else if (76 == variableId) {
            setFavModel((BookFavViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Registering first moves observation from any previous item to this one; a null item drops
     * the observation, and executeBindings then uses its zero, false and null fallbacks.
     */
    public void setItem(@Nullable BookFavItemViewModel Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    /**
     * Sets 0x4, which falls inside the 0x4e07 and 0x4027 masks, so only the unlock count and
     * activity tag are recomputed.
     */
    public void setFavModel(@Nullable BookFavViewModel FavModel) {
        this.mFavModel = FavModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot passed to updateRegistration: 0 for the item, 1 for isFreeTime.
     * Returning true tells the caller a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((BookFavItemViewModel) object, fieldId);
            case 1:
                return onChangeFavModelIsFreeTime((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId 0 means the whole item changed and sets 0x1, which every view mask contains; each
     * other recognised id sets one bit. For example fieldId 178 sets 0x8, and only the 0x4009 mask
     * includes it, so just the container's selected state is refreshed. Unknown ids return false
     * and cause no rebind.
     */
    private boolean onChangeItem(BookFavItemViewModel Item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 178) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 53) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 68) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 211) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 239) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 226) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 90) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 157) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * An ObservableBoolean only reports fieldId 0, which becomes 0x2 and feeds the unlock count
     * and activity tag masks.
     */
    private boolean onChangeFavModelIsFreeTime(ObservableBoolean FavModelIsFreeTime, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Turns the dirty bits into reads and view updates in stages: item values first, then the fav
     * model's isFreeTime, then chained visibility rules, then the view writes.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets fresh bits and schedules another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BookFavItemViewModel Item = mItem;
        BookFavViewModel FavModel = mFavModel;
        String itemReadCountText;
        String itemTitle;
        String itemUnlockCountText;
        String itemCover;
        BookActivityInfo itemBookActivity;
        String itemTransitionName;
        int bookCheckVisibility;
        boolean isTotalUnlockCountZero;
        int bookReadCountVisibility;
        boolean itemEditMode;
        boolean itemSelected;
        OnClickListenerImpl itemClickListener;
        int itemUpdateCount;

        // 0x7fff covers the item, the fav model, each property bit and the full-refresh bit;
        // without any of them every item value keeps its default.
        if ((dirtyFlags & 0x7fffL) != 0) {
            if ((dirtyFlags & 0x6001L) != 0) {
                int itemReadArticleNum;
                if (Item != null) {
                    itemReadArticleNum = Item.getReadArticleNum();
                } else {
                    itemReadArticleNum = 0;
                }
                // A read count of 3 is formatted into the read-count resource string; with a null
                // item the count falls back to 0.
                itemReadCountText = String.format(bookReadCount.getResources().getString(R.string.book_fav_read_count),
                        itemReadArticleNum);
                boolean isReadArticleNumZero = itemReadArticleNum == 0;
                // higher bits record which branch of each derived condition was taken
                if ((dirtyFlags & 0x6001L) != 0) {
                    if (isReadArticleNumZero) {
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x200000000L;
                    }
                }
                // A zero read count hides the label but still reserves its space, unlike GONE.
                bookReadCountVisibility = isReadArticleNumZero ? View.INVISIBLE : View.VISIBLE;
            } else {
                itemReadCountText = null;
                bookReadCountVisibility = 0;
            }
            // The title is read only when the item or its title bit (0x1000) changed.
            itemTitle = (dirtyFlags & 0x5001L) != 0 && Item != null ? Item.getTitle() : null;
            // Edit mode is read once here and shared by the check mark, recommend tag and update
            // badge rules.
            if ((dirtyFlags & 0x41c1L) != 0) {
                if (Item != null) {
                    itemEditMode = Item.isEditMode();
                } else {
                    itemEditMode = false;
                }
                if ((dirtyFlags & 0x40c1L) != 0) {
                    if (itemEditMode) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x4041L) != 0) {
                    if (itemEditMode) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                if ((dirtyFlags & 0x4141L) != 0) {
                    if (itemEditMode) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                // Edit mode shows the check mark and otherwise it is GONE. VISIBLE in the other
                // case is harmless because the view is written only under 0x4041.
                if ((dirtyFlags & 0x4041L) != 0 && !itemEditMode) {
                    bookCheckVisibility = View.GONE;
                } else {
                    bookCheckVisibility = View.VISIBLE;
                }
            } else {
                itemEditMode = false;
                bookCheckVisibility = 0;
            }
            if ((dirtyFlags & 0x4001L) != 0) {
                String itemBookId;
                if (Item != null) {
                    if (mItemClickItemAndroidViewViewOnClickListener == null) {
                        mItemClickItemAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns the shared listener holding this item, so clicks reach the
                    // current item's clickItem.
                    itemClickListener = mItemClickItemAndroidViewViewOnClickListener.setValue(Item);
                    itemBookId = Item.getBookId();
                } else {
                    itemClickListener = null;
                    itemBookId = null;
                }
                // Inserts the book id into the transition-name format, giving each cover a
                // per-book name for shared-element transitions.
                itemTransitionName = String.format(coverContainer.getResources().getString(R.string.collect_transition_image),
                        itemBookId);
            } else {
                itemTransitionName = null;
                itemClickListener = null;
            }
            itemCover = (dirtyFlags & 0x4011L) != 0 && Item != null ? Item.getCover() : null;
            if ((dirtyFlags & 0x4101L) != 0 && Item != null) {
                itemUpdateCount = Item.getUpdateCount();
            } else {
                itemUpdateCount = 0;
            }
            itemSelected = (dirtyFlags & 0x4009L) != 0 && Item != null ? Item.isSelected() : false;
            // 0x4e07 collects everything that affects the unlock label's visibility: item, fav
            // model, isFreeTime and several item properties.
            if ((dirtyFlags & 0x4e07L) != 0) {
                int itemTotalUnlockCount;
                if (Item != null) {
                    itemTotalUnlockCount = Item.getTotalUnlockCount();
                } else {
                    itemTotalUnlockCount = 0;
                }
                if ((dirtyFlags & 0x4201L) != 0) {
                    // The text itself depends on a narrower mask, 0x4201, than the visibility.
                    itemUnlockCountText = String.format(bookUnlockCount.getResources().getString(R.string.book_fav_unlock_count),
                            itemTotalUnlockCount);
                } else {
                    itemUnlockCountText = null;
                }
                isTotalUnlockCountZero = itemTotalUnlockCount == 0;
                if ((dirtyFlags & 0x4e07L) != 0) {
                    if (isTotalUnlockCountZero) {
                        // 0x40000 marks a zero total and 0x20000 a nonzero one; only the nonzero
                        // case needs the purchase flag read below.
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
            } else {
                itemUnlockCountText = null;
                isTotalUnlockCountZero = false;
            }
            // The activity tag needs both the item's activity info and the fav model's free-time
            // flag, hence the shared mask 0x4027.
            if ((dirtyFlags & 0x4027L) != 0 && Item != null) {
                itemBookActivity = Item.getBookActivity();
            } else {
                itemBookActivity = null;
            }
        } else {
            itemReadCountText = null;
            itemTitle = null;
            itemUnlockCountText = null;
            itemCover = null;
            itemClickListener = null;
            itemBookActivity = null;
            itemTransitionName = null;
            bookCheckVisibility = 0;
            isTotalUnlockCountZero = false;
            bookReadCountVisibility = 0;
            itemSelected = false;
            itemEditMode = false;
            itemUpdateCount = 0;
        }

        boolean FavModelIsFreeTimeGet;
        ObservableBoolean FavModelIsFreeTime;
        if ((dirtyFlags & 0x4027L) != 0) {
            if (FavModel != null) {
                FavModelIsFreeTime = FavModel.isFreeTime;
            } else {
                FavModelIsFreeTime = null;
            }
            // Re-registering slot 1 follows the fav model's current isFreeTime object; a null
            // model or field clears the observation and yields false.
            updateRegistration(1, FavModelIsFreeTime);
            if (FavModelIsFreeTime != null) {
                FavModelIsFreeTimeGet = FavModelIsFreeTime.get();
            } else {
                FavModelIsFreeTimeGet = false;
            }
        } else {
            FavModelIsFreeTime = null;
            FavModelIsFreeTimeGet = false;
        }

        boolean itemHasBuyBook;
        // Skipped when the total unlock count is zero, because that case already decides the
        // label.
        if ((dirtyFlags & 0x20000L) != 0 && Item != null) {
            itemHasBuyBook = Item.isHasBuyBook();
        } else {
            itemHasBuyBook = false;
        }

        boolean isUpdateCountZero;
        // 0x20000000 is set only when not in edit mode, so the update count is re-read only when
        // the badge's visibility depends on it.
        if ((dirtyFlags & 0x20000000L) != 0) {
            if (Item != null) {
                itemUpdateCount = Item.getUpdateCount();
            }
            isUpdateCountZero = itemUpdateCount == 0;
        } else {
            isUpdateCountZero = false;
        }

        // Read only outside edit mode (0x800000); with a null item it counts as not a testimonial.
        boolean isNotTestimonial = (dirtyFlags & 0x800000L) != 0 && (Item != null ? !Item.isTestimonial() : true);

        // A zero total counts as bought, so the OR chain below short-circuits.
        if ((dirtyFlags & 0x4e07L) != 0) {
            if (isTotalUnlockCountZero) {
                itemHasBuyBook = true;
            }
            if ((dirtyFlags & 0x4e07L) != 0) {
                if (itemHasBuyBook) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
        } else {
            itemHasBuyBook = false;
        }

        int tagRecommendVisibility;
        // Edit mode always hides the recommend tag; otherwise it shows only for a testimonial
        // item.
        if ((dirtyFlags & 0x40c1L) != 0) {
            if (itemEditMode) {
                isNotTestimonial = true;
            }
            if ((dirtyFlags & 0x40c1L) != 0) {
                if (isNotTestimonial) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
            tagRecommendVisibility = isNotTestimonial ? View.GONE : View.VISIBLE;
        } else {
            tagRecommendVisibility = 0;
        }

        int updateNumVisibility;
        // Edit mode hides the update badge as if the count were zero; for example a count of 0
        // gives GONE and 5 gives VISIBLE outside edit mode.
        if ((dirtyFlags & 0x4141L) != 0) {
            if (itemEditMode) {
                isUpdateCountZero = true;
            }
            if ((dirtyFlags & 0x4141L) != 0) {
                if (isUpdateCountZero) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
            updateNumVisibility = isUpdateCountZero ? View.GONE : View.VISIBLE;
        } else {
            updateNumVisibility = 0;
        }

        // 0x80000 means not bought, so the free-time flag is needed and re-read in case the
        // earlier block did not run under mask 0x4027.
        if ((dirtyFlags & 0x80000L) != 0) {
            if (FavModel != null) {
                FavModelIsFreeTime = FavModel.isFreeTime;
            }
            updateRegistration(1, FavModelIsFreeTime);
            if (FavModelIsFreeTime != null) {
                FavModelIsFreeTimeGet = FavModelIsFreeTime.get();
            }
        }

        boolean hasBuyBookOrFreeTime;
        // Bought or free-time reading both count as unlocked.
        if ((dirtyFlags & 0x4e07L) != 0) {
            if (itemHasBuyBook) {
                hasBuyBookOrFreeTime = true;
            } else {
                hasBuyBookOrFreeTime = FavModelIsFreeTimeGet;
            }
            if ((dirtyFlags & 0x4e07L) != 0) {
                if (hasBuyBookOrFreeTime) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
        } else {
            hasBuyBookOrFreeTime = false;
        }

        boolean itemActivityTypeEqualTo1;
        // 0x8000 is set only when neither bought nor in free time, the one case where the activity
        // type decides the label.
        if ((dirtyFlags & 0x8000L) != 0) {
            int itemActivityType;
            if (Item != null) {
                itemActivityType = Item.getActivityType();
            } else {
                itemActivityType = 0;
            }
            itemActivityTypeEqualTo1 = itemActivityType == 1;
        } else {
            itemActivityTypeEqualTo1 = false;
        }

        int bookUnlockCountVisibility;
        if ((dirtyFlags & 0x4e07L) != 0) {
            if (hasBuyBookOrFreeTime) {
                itemActivityTypeEqualTo1 = true;
            }
            if ((dirtyFlags & 0x4e07L) != 0) {
                if (itemActivityTypeEqualTo1) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            // The unlock label is visible only when the total is nonzero, the book is not bought,
            // free time is off and the activity type is not 1; each of those cases forces
            // INVISIBLE.
            bookUnlockCountVisibility = itemActivityTypeEqualTo1 ? View.INVISIBLE : View.VISIBLE;
        } else {
            bookUnlockCountVisibility = 0;
        }

        if ((dirtyFlags & 0x4027L) != 0) {
            // Called whenever the item, its activity, the fav model or isFreeTime changes.
            BindingAdapterUtil.setBookActivityTag(this.bookActivityTag, FavModelIsFreeTimeGet, itemBookActivity);
        }
        if ((dirtyFlags & 0x4041L) != 0) {
            this.bookCheck.setVisibility(bookCheckVisibility);
        }
        if ((dirtyFlags & 0x4011L) != 0) {
            // A null cover with a null item still calls the loader, which gets the default cover
            // drawable as its fallback.
            BindingAdapterUtil.loadImage(this.bookCover, itemCover,
                    getDrawableFromResource(this.bookCover, R.drawable.bg_default_book_cover),
                    true);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            this.bookReadCount.setVisibility(bookReadCountVisibility);
            TextViewBindingAdapter.setText(this.bookReadCount, itemReadCountText);
        }
        if ((dirtyFlags & 0x5001L) != 0) {
            TextViewBindingAdapter.setText(this.bookTitle, itemTitle);
        }
        if ((dirtyFlags & 0x4e07L) != 0) {
            this.bookUnlockCount.setVisibility(bookUnlockCountVisibility);
        }
        if ((dirtyFlags & 0x4201L) != 0) {
            TextViewBindingAdapter.setText(this.bookUnlockCount, itemUnlockCountText);
        }
        if ((dirtyFlags & 0x4009L) != 0) {
            this.coverContainer.setSelected(itemSelected);
        }
        if ((dirtyFlags & 0x4001L) != 0) {
            this.coverContainer.setOnClickListener(itemClickListener);
            // setTransitionName exists only from API 21, so older devices skip it.
            if (getBuildSdkInt() >= 21) {
                this.coverContainer.setTransitionName(itemTransitionName);
            }
        }
        if ((dirtyFlags & 0x40c1L) != 0) {
            this.tagRecommend.setVisibility(tagRecommendVisibility);
        }
        if ((dirtyFlags & 0x4141L) != 0) {
            this.updateNum.setVisibility(updateNumVisibility);
        }
        if ((dirtyFlags & 0x4101L) != 0) {
            this.updateNum.setNum(itemUpdateCount);
        }
    }

    /**
     * Static so it holds only the item, not the binding.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private BookFavItemViewModel value;

        /**
         * Returning null for a null item lets the container's listener be removed instead of set
         * to one with no target.
         */
        public OnClickListenerImpl setValue(BookFavItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the item that setValue last stored.
            this.value.clickItem(arg0);
        }
    }
}
