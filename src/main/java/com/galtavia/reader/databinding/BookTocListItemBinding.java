/*
 * Binds one table-of-contents row to the views of its layout: a title text view, a lock icon and a
 * next-unlock icon inside a clickable frame. The row's data comes from an item view model and a
 * shared directory view model. Setters and observed-field callbacks only OR bits into mDirtyFlags
 * under the object lock and request a rebind. executeBindings later takes and clears those bits,
 * reads only the values that the set bits call for, and pushes them to the views. Bits up to 1024
 * mark outside changes. Higher bits are added inside executeBindings to record which branch of a
 * condition was taken, so later steps fetch only the value that branch uses.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.directory.DirectoryItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.directory.DirectoryViewModel;

/**
 * Implements the generated click listener interface, so the one callback built in the constructor
 * (source id 1) arrives in _internalCallbackOnClick.
 */
public class BookTocListItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ImageView ivLock;
    @NonNull
    public final ImageView ivNextUnlock;
    /**
     * Created once in the constructor and attached to the frame only during a full rebind, since
     * it never changes afterwards.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    @NonNull
    private final FrameLayout itemLayout;
    @NonNull
    private final TextView articleTitleView;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with the
     * full-rebind bit 1024.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private DirectoryItemViewModel mItem;
    @Nullable
    private DirectoryViewModel mTocViewmodel;

    public BookTocListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable slots this binding listens to: slot 0 for the view
        // style and slot 1 for the unlimitReadBook flag, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Collects the layout's 4 views by their binding tags; the casts show index 0 is the
        // frame, 1 the title, 2 the next-unlock icon and 3 the lock icon.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivLock = (ImageView) bindings[3];
        // Each tag is needed only for lookup, so it is cleared once its view has been found.
        this.ivLock.setTag((Object) null);
        this.ivNextUnlock = (ImageView) bindings[2];
        this.ivNextUnlock.setTag((Object) null);
        this.itemLayout = (FrameLayout) bindings[0];
        this.itemLayout.setTag((Object) null);
        this.articleTitleView = (TextView) bindings[1];
        this.articleTitleView.setTag((Object) null);
        setRootTag(root);
        this.mCallback1 = new OnClickListener(this, 1);
        // Forces the first executeBindings to set every view, even if no variable is ever
        // assigned.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough here, because bit 1024 is part of every
            // outside-change mask that executeBindings tests, so this bit alone makes each view be
            // set again.
            this.mDirtyFlags = 1024;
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

    /**
     * Id 112 sets the item and id 224 sets the directory view model; any other id returns false so
     * the caller knows the variable does not belong to this layout. A value of the wrong type
     * fails its cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (112 == variableId) {
            setItem((DirectoryItemViewModel) variable);
        } else if (224 != variableId) {
            return false;
        } else {
            setTocViewmodel((DirectoryViewModel) variable);
        }
        return true;
    }

    /**
     * Bit 4 reaches the title and indent, selection, current-unlock and unlock-mode blocks, but
     * not the next-unlock drawable, which depends only on the directory view model.
     */
    public void setItem(@Nullable DirectoryItemViewModel Item) {
        this.mItem = Item;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    /**
     * Bit 8 marks every block that reads the directory view model or its style, since both
     * observed fields are reached through it.
     */
    public void setTocViewmodel(@Nullable DirectoryViewModel TocViewmodel) {
        this.mTocViewmodel = TocViewmodel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(224);
        super.requestRebind();
    }

    /**
     * Routes a change by registration slot: slot 0 is whatever viewStyle was last registered, slot
     * 1 the unlimitReadBook flag; unknown slots report no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTocViewmodelViewStyle((DirectoryViewModel.ViewStyle) object, fieldId);
            case 1:
                return onChangeTocViewmodelUnlimitReadBook((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTocViewmodelViewStyle(DirectoryViewModel.ViewStyle TocViewmodelViewStyle, int fieldId) {
        // Id 0 marks a change to the whole style object; bit 1 is part of every mask that reads
        // the style, so all style-driven views refresh.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 177) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 158) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == 234) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        } else if (fieldId == 144) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        } else if (fieldId == 238) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        } else if (fieldId != 127) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
    }

    private boolean onChangeTocViewmodelUnlimitReadBook(ObservableBoolean TocViewmodelUnlimitReadBook, int fieldId) {
        // Only a whole-value change matters for the flag; any other id is ignored.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the bits under the same lock the setters use, so a change that arrives
        // during this pass sets fresh bits and asks for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DirectoryItemViewModel item = this.mItem;
        DirectoryViewModel tocViewmodel = this.mTocViewmodel;
        String itemArticleTitle;
        float paddingLeft;
        boolean itemIsCurrentUnLock;
        boolean itemIsSelection;
        // 1917 joins the item, view model, style and style-property bits used by the title,
        // current-unlock and selection blocks; bit 128 is left out because it affects only the
        // next-unlock drawable.
        if ((dirtyFlags & 1917) != 0) {
            // 1028 is bit 1024 plus the item bit 4, so the title and indent are recomputed only
            // when the item changes or on a full rebind.
            if ((dirtyFlags & 1028) != 0) {
                int itemLevel;
                if (item != null) {
                    itemArticleTitle = item.getArticleTitle();
                    itemLevel = item.getLevel();
                } else {
                    itemArticleTitle = null;
                    itemLevel = 0;
                }
                // A level above 0 gets the deeper indent. The values come from galtavia_dp_100 and
                // galtavia_dp_25 resources, so nested entries sit further right.
                boolean itemLevelPositive = itemLevel > 0;
                // Bits 4096 and 2048 record which indent branch was chosen.
                if ((dirtyFlags & 1028) != 0) {
                    if (itemLevelPositive) {
                        dirtyFlags |= 4096;
                    } else {
                        dirtyFlags |= 2048;
                    }
                }
                if (itemLevelPositive) {
                    paddingLeft = this.articleTitleView.getResources().getDimension(R.dimen.galtavia_dp_100);
                } else {
                    paddingLeft = this.articleTitleView.getResources().getDimension(R.dimen.galtavia_dp_25);
                }
            } else {
                itemArticleTitle = null;
                paddingLeft = 0.0f;
            }
            // The current-unlock state decides between the unlock and lock drawables, so it is
            // read whenever the item or any lock-drawable style input changes.
            if ((dirtyFlags & 1805) != 0) {
                if (item != null) {
                    itemIsCurrentUnLock = item.isCurrentUnLock();
                } else {
                    itemIsCurrentUnLock = false;
                }
                if ((dirtyFlags & 1805) != 0) {
                    if (itemIsCurrentUnLock) {
                        // Bit 4194304 means current-unlock is true and 2097152 means false; the
                        // drawable block at mask 6291456 uses them to fetch only the drawable it
                        // needs.
                        dirtyFlags |= 4194304;
                    } else {
                        dirtyFlags |= 2097152;
                    }
                }
            } else {
                itemIsCurrentUnLock = false;
            }
            if ((dirtyFlags & 1149) != 0) {
                if (item != null) {
                    itemIsSelection = item.isSelection();
                } else {
                    itemIsSelection = false;
                }
                if ((dirtyFlags & 1149) != 0) {
                    // Bit 1048576 marks a selected row, which needs the select color; 524288 marks
                    // an unselected row, which goes on to check the read state.
                    if (itemIsSelection) {
                        dirtyFlags |= 1048576;
                    } else {
                        dirtyFlags |= 524288;
                    }
                }
            } else {
                itemIsSelection = false;
            }
        } else {
            itemArticleTitle = null;
            paddingLeft = 0.0f;
            itemIsCurrentUnLock = false;
            itemIsSelection = false;
        }
        Drawable tocViewmodelViewStyleNextUnlockRes;
        boolean notUnlimitReadBook;
        DirectoryViewModel.ViewStyle tocViewmodelViewStyle;
        // 1167 joins the inputs of the next-unlock drawable (1161) and of the unlock mode (1038).
        if ((dirtyFlags & 1167) != 0) {
            if ((dirtyFlags & 1161) != 0) {
                if (tocViewmodel != null) {
                    tocViewmodelViewStyle = tocViewmodel.viewStyle;
                } else {
                    tocViewmodelViewStyle = null;
                }
                // Moves listener slot 0 to the current viewStyle, so property changes on that
                // object reach onFieldChange; when null, nothing is observed in that slot.
                updateRegistration(0, tocViewmodelViewStyle);
                if (tocViewmodelViewStyle != null) {
                    tocViewmodelViewStyleNextUnlockRes = tocViewmodelViewStyle.getNextUnlockRes();
                } else {
                    tocViewmodelViewStyleNextUnlockRes = null;
                }
            } else {
                tocViewmodelViewStyle = null;
                tocViewmodelViewStyleNextUnlockRes = null;
            }
            if ((dirtyFlags & 1038) != 0) {
                ObservableBoolean unlimitReadBook;
                if (tocViewmodel != null) {
                    unlimitReadBook = tocViewmodel.unlimitReadBook;
                } else {
                    unlimitReadBook = null;
                }
                updateRegistration(1, unlimitReadBook);
                // A missing flag counts as limited reading, so locks and next-unlock markers can
                // still show.
                notUnlimitReadBook = unlimitReadBook != null ? !unlimitReadBook.get() : true;
                if ((dirtyFlags & 1038) != 0) {
                    if (notUnlimitReadBook) {
                        // Limited mode sets 65536 to allow reading isNextUnLock and 268435456 to
                        // allow reading isLocked; unlimited mode sets 32768 and 134217728, which
                        // no later step fetches for.
                        dirtyFlags |= 65536 | 268435456;
                    } else {
                        dirtyFlags |= 32768 | 134217728;
                    }
                }
            } else {
                notUnlimitReadBook = false;
            }
        } else {
            tocViewmodelViewStyleNextUnlockRes = null;
            notUnlimitReadBook = false;
            tocViewmodelViewStyle = null;
        }
        boolean itemIsLocked;
        boolean itemIsNextUnLock;
        boolean itemIsReaded;
        // 269025280 is 268435456 + 524288 + 65536: the block runs when reading is limited or the
        // row is not selected.
        if ((dirtyFlags & 269025280) != 0) {
            if ((dirtyFlags & 268435456) != 0) {
                if (item != null) {
                    itemIsLocked = item.isLocked();
                } else {
                    itemIsLocked = false;
                }
                if ((dirtyFlags & 268435456) != 0) {
                    if (itemIsLocked) {
                        dirtyFlags |= 16777216;
                    } else {
                        dirtyFlags |= 8388608;
                    }
                }
            } else {
                itemIsLocked = false;
            }
            // isNextUnLock is read only in limited mode; otherwise it stays false.
            if ((dirtyFlags & 65536) != 0 && item != null) {
                itemIsNextUnLock = item.isNextUnLock();
            } else {
                itemIsNextUnLock = false;
            }
            // The read state only affects an unselected row, because selection overrides the text
            // color later.
            if ((dirtyFlags & 524288) != 0) {
                if (item != null) {
                    itemIsReaded = item.isReaded();
                } else {
                    itemIsReaded = false;
                }
                if ((dirtyFlags & 524288) != 0) {
                    if (itemIsReaded) {
                        dirtyFlags |= 16384;
                    } else {
                        dirtyFlags |= 8192;
                    }
                }
            } else {
                itemIsReaded = false;
            }
        } else {
            itemIsLocked = false;
            itemIsNextUnLock = false;
            itemIsReaded = false;
        }
        int tocViewmodelViewStyleSelectColor;
        // Only a selected row needs the select color, so the style is fetched here only when bit
        // 1048576 is set.
        if ((dirtyFlags & 1048576) != 0) {
            if (tocViewmodel != null) {
                tocViewmodelViewStyle = tocViewmodel.viewStyle;
            }
            updateRegistration(0, tocViewmodelViewStyle);
            if (tocViewmodelViewStyle != null) {
                tocViewmodelViewStyleSelectColor = tocViewmodelViewStyle.getSelectColor();
            } else {
                tocViewmodelViewStyleSelectColor = 0;
            }
        } else {
            tocViewmodelViewStyleSelectColor = 0;
        }
        float paddingRight;
        int ivNextUnlockVisibility;
        if ((dirtyFlags & 1038) != 0) {
            // In unlimited mode the next-unlock marker is always hidden. Example: limited and
            // isNextUnLock true gives visibility 0 (VISIBLE); unlimited gives 8 (GONE).
            if (!notUnlimitReadBook) {
                itemIsNextUnLock = false;
            }
            if ((dirtyFlags & 1038) != 0) {
                if (itemIsNextUnLock) {
                    dirtyFlags |= 262144 | 67108864;
                } else {
                    dirtyFlags |= 131072 | 33554432;
                }
            }
            ivNextUnlockVisibility = itemIsNextUnLock ? 0 : 8;
            // The right padding of galtavia_dp_72 leaves room for the next-unlock icon. It is 0 when
            // the icon is gone, so the title can use the full width.
            paddingRight = itemIsNextUnLock ? this.articleTitleView.getResources().getDimension(R.dimen.galtavia_dp_72) : 0.0f;
        } else {
            paddingRight = 0.0f;
            ivNextUnlockVisibility = 0;
        }
        int textColor;
        int tocViewmodelViewStyleUnSelectColor;
        // 24576 is 16384 + 8192, so the style is consulted for whichever of the read or unread
        // color the earlier read-state branch asked for.
        if ((dirtyFlags & 24576) != 0) {
            if (tocViewmodel != null) {
                tocViewmodelViewStyle = tocViewmodel.viewStyle;
            }
            updateRegistration(0, tocViewmodelViewStyle);
            if ((dirtyFlags & 16384) != 0 && tocViewmodelViewStyle != null) {
                textColor = tocViewmodelViewStyle.getReadedColor();
            } else {
                textColor = 0;
            }
            if ((dirtyFlags & 8192) != 0 && tocViewmodelViewStyle != null) {
                tocViewmodelViewStyleUnSelectColor = tocViewmodelViewStyle.getUnSelectColor();
            } else {
                tocViewmodelViewStyleUnSelectColor = 0;
            }
        } else {
            textColor = 0;
            tocViewmodelViewStyleUnSelectColor = 0;
        }
        // A row that is not locked falls back to the current-unlock state to decide whether the
        // lock icon shows.
        if ((dirtyFlags & 8388608) != 0) {
            if (item != null) {
                itemIsCurrentUnLock = item.isCurrentUnLock();
            }
            if ((dirtyFlags & 1805) != 0) {
                if (itemIsCurrentUnLock) {
                    dirtyFlags |= 4194304;
                } else {
                    dirtyFlags |= 2097152;
                }
            }
        }
        // Builds the text color in priority order. Example: an unselected, read row keeps the read
        // color; an unselected, unread row takes the unselect color; a selected row is set to the
        // select color at the next step.
        if ((dirtyFlags & 524288) != 0) {
            if (!itemIsReaded) {
                textColor = tocViewmodelViewStyleUnSelectColor;
            }
        } else {
            textColor = 0;
        }
        // lock icon shows for locked or currently unlocked items
        boolean lockVisible;
        // Only evaluated in limited mode, because itemIsLocked is read only then.
        if ((dirtyFlags & 268435456) != 0) {
            lockVisible = itemIsLocked ? true : itemIsCurrentUnLock;
        } else {
            lockVisible = false;
        }
        if ((dirtyFlags & 1149) != 0) {
            if (itemIsSelection) {
                textColor = tocViewmodelViewStyleSelectColor;
            }
        } else {
            textColor = 0;
        }
        int ivLockVisibility;
        if ((dirtyFlags & 1038) != 0) {
            // Unlimited reading hides the lock icon whatever the item says.
            if (!notUnlimitReadBook) {
                lockVisible = false;
            }
            if ((dirtyFlags & 1038) != 0) {
                if (lockVisible) {
                    dirtyFlags |= 1073741824;
                } else {
                    dirtyFlags |= 536870912;
                }
            }
            ivLockVisibility = lockVisible ? 0 : 8;
        } else {
            ivLockVisibility = 0;
        }
        Drawable ivLockDrawable;
        Drawable tocViewmodelViewStyleLockRes;
        // 6291456 is 4194304 + 2097152, so the style is consulted for exactly the one lock
        // drawable that the current-unlock branch recorded.
        if ((dirtyFlags & 6291456) != 0) {
            if (tocViewmodel != null) {
                tocViewmodelViewStyle = tocViewmodel.viewStyle;
            }
            updateRegistration(0, tocViewmodelViewStyle);
            if ((dirtyFlags & 4194304) != 0 && tocViewmodelViewStyle != null) {
                ivLockDrawable = tocViewmodelViewStyle.getUnlockRes();
            } else {
                ivLockDrawable = null;
            }
            if ((dirtyFlags & 2097152) != 0 && tocViewmodelViewStyle != null) {
                tocViewmodelViewStyleLockRes = tocViewmodelViewStyle.getLockRes();
            } else {
                tocViewmodelViewStyleLockRes = null;
            }
        } else {
            ivLockDrawable = null;
            tocViewmodelViewStyleLockRes = null;
        }
        if ((dirtyFlags & 1805) != 0) {
            // Example: a row that is currently unlocked keeps the unlock drawable; any other row
            // shows the lock drawable.
            if (!itemIsCurrentUnLock) {
                ivLockDrawable = tocViewmodelViewStyleLockRes;
            }
        } else {
            ivLockDrawable = null;
        }
        // Each view is written only when the mask of its inputs shows a change, so unrelated
        // updates leave it untouched.
        if ((dirtyFlags & 1805) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.ivLock, ivLockDrawable);
        }
        if ((dirtyFlags & 1038) != 0) {
            this.ivLock.setVisibility(ivLockVisibility);
            this.ivNextUnlock.setVisibility(ivNextUnlockVisibility);
            // Visibilities and right padding share mask 1038, since all three follow the unlock
            // mode and the item.
            ViewBindingAdapter.setPaddingRight(this.articleTitleView, paddingRight);
        }
        if ((dirtyFlags & 1161) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.ivNextUnlock, tocViewmodelViewStyleNextUnlockRes);
        }
        if ((dirtyFlags & 1024) != 0) {
            this.itemLayout.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 1028) != 0) {
            ViewBindingAdapter.setPaddingLeft(this.articleTitleView, paddingLeft);
            TextViewBindingAdapter.setText(this.articleTitleView, itemArticleTitle);
        }
        if ((dirtyFlags & 1149) != 0) {
            this.articleTitleView.setTextColor(textColor);
        }
    }

    @Override // android.databinding.generated.callback.OnClickListener.Listener
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        DirectoryViewModel directoryViewModel = this.mTocViewmodel;
        DirectoryItemViewModel directoryItemViewModel = this.mItem;
        // A click before both variables are set does nothing, instead of failing on a null.
        if (directoryViewModel != null && directoryItemViewModel != null) {
            directoryViewModel.onItemClick(directoryItemViewModel.getArticleId());
        }
    }
}
