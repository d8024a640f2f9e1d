/*
 * Binds one book cell of the collect list to three inputs: a BookConstruction item, a
 * CollectItemViewModule and an ObservableBoolean for free time. The item drives the cover image,
 * its background placeholder, the recommend tag and the update-count tag. The view model supplies
 * the click handler and the shared-element transition name, and free time combines with the item's
 * activity info to set the activity tag. Setters and observable callbacks only set bits in
 * mDirtyFlags, and executeBindings consumes them under the lock, adding derived bits to its local
 * copy so that decisions such as whether a book exists carry into later checks.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.model.book.BookConstruction;
import com.galtavia.reader.ui.viewmodel.choice.CollectItemViewModule;
import com.galtavia.reader.ui.widget.ProgressView;
import com.galtavia.reader.ui.widget.TagView;

public class ListItemChoiceCollectBookBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only book_progress is listed, so that view is looked up by id into index 6 rather than by a
     * binding tag. It gets no bound value, and its tag is not cleared like the others.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits: 1 is the view model set, 2 is inFreeTime set or changed, 4 is the item set, 8 is
     * view-model property id 231, and 16 is a full invalidate. executeBindings also ORs derived
     * bits from 32 up to 262144 into its local copy; of those, only 256 and 1024 are read back.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView bookActivityTag;
    @NonNull
    public final ProgressView bookProgress;
    @NonNull
    public final ImageView collectBookImage;
    @NonNull
    public final ImageView collectBookImageBg;
    /**
     * Created lazily on the first bind with a non-null view model and reused afterwards, repointed
     * at the current model.
     */
    private OnClickListenerImpl mViewModuleStartReadBookAndroidViewViewOnClickListener;
    @Nullable
    private CollectItemViewModule mViewModule;
    @Nullable
    private ObservableBoolean mInFreeTime;
    @Nullable
    private BookConstruction mItem;
    @NonNull
    public final ImageView tagRecommend;
    @NonNull
    public final ConstraintLayout transitionView;
    @NonNull
    public final TagView updateNum;

    static {
        sViewsWithIds.put(R.id.book_progress, 6);
    }

    public ListItemChoiceCollectBookBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: local id 0 for the view model and local id 1 for inFreeTime. The
        // item is a plain field with no registration, so a change inside it shows only after
        // setItem is called again.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        bookActivityTag = (ImageView) bindings[3];
        bookActivityTag.setTag(null);
        bookProgress = (ProgressView) bindings[6];
        collectBookImage = (ImageView) bindings[2];
        collectBookImage.setTag(null);
        collectBookImageBg = (ImageView) bindings[1];
        collectBookImageBg.setTag(null);
        tagRecommend = (ImageView) bindings[4];
        tagRecommend.setTag(null);
        transitionView = (ConstraintLayout) bindings[0];
        transitionView.setTag(null);
        updateNum = (TagView) bindings[5];
        updateNum.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is in every mask executeBindings uses (22, 20, 25, 17), so the first pass
            // fills all bound views.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = true;
        synchronized (this) {
            if (mDirtyFlags == 0) {
                pending = false;
            }
            return pending;
        }
    }

    /**
     * Bit 4 feeds masks 20 and 22: the cover, background, both tags, the update count, and the
     * activity tag.
     */
    public void setItem(@Nullable BookConstruction item) {
        mItem = item;
        synchronized (this) {
            mDirtyFlags = mDirtyFlags | 4;
        }
        this.notifyPropertyChanged(112);
        super.requestRebind();
    }

    public void setViewModule(@Nullable CollectItemViewModule module) {
        // Moves the observer to the new model under local id 0, so its property changes reach
        // onChangeViewModule.
        this.updateRegistration(0, module);
        mViewModule = module;
        synchronized (this) {
            mDirtyFlags = mDirtyFlags | 1;
        }
        this.notifyPropertyChanged(249);
        super.requestRebind();
    }

    public void setInFreeTime(@Nullable ObservableBoolean freeTime) {
        // Registers the boolean under local id 1, so a flip of its value reaches
        // onChangeInFreeTime without calling this setter again.
        this.updateRegistration(1, freeTime);
        mInFreeTime = freeTime;
        synchronized (this) {
            mDirtyFlags = mDirtyFlags | 2;
        }
        this.notifyPropertyChanged(103);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Three variable ids are accepted (112, 249, 103); any other id returns false.
        if (112 == variableId) {
            this.setItem((BookConstruction) variable);
            return true;
        } else if (249 == variableId) {
            this.setViewModule((CollectItemViewModule) variable);
            return true;
        } else if (103 != variableId) {
            return false;
        } else {
            this.setInFreeTime((ObservableBoolean) variable);
            return true;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModule((CollectItemViewModule) object, fieldId);
            case 1:
                return this.onChangeInFreeTime((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field id 0 sets bit 1, which refreshes both the click listener and the transition name. Id
     * 231 sets bit 8, which only the transition-name mask 25 reads.
     */
    private boolean onChangeViewModule(CollectItemViewModule viewModule, int fieldId) {
        boolean viewModule2 = true;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 1;
            }
        } else if (231 == fieldId) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 8;
            }
        } else {
            viewModule2 = false;
        }
        return viewModule2;
    }

    private boolean onChangeInFreeTime(ObservableBoolean freeTime, int fieldId) {
        boolean inFreeTime;
        // A change in the boolean's value sets bit 2, which only mask 22 reads, so only the
        // activity tag is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 2;
                inFreeTime = true;
            }
        } else {
            inFreeTime = false;
        }
        return inFreeTime;
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BookConstruction item = this.mItem;
        CollectItemViewModule collectItemViewModule = this.mViewModule;
        ObservableBoolean inFreeTime = this.mInFreeTime;
        String noTransitionName = null;
        int recommendVisible = 0;
        String cover;
        BookActivityInfo bookActivity;
        Drawable bookCoverBg;
        int updateCount;
        boolean hasBook;
        boolean freeTime;
        int coverVisible;
        // 22 = 16 | 4 | 2 covers item and free-time changes. The nested check against 20 (16 | 4)
        // limits the cover work to item changes, so toggling free time alone recomputes only the
        // activity-tag inputs.
        if ((j & 22) != 0) {
            if ((j & 20) != 0) {
                String bookId;
                if (item != null) {
                    bookId = item.getBookId();
                    cover = item.getCover();
                    updateCount = item.getUpdateCount();
                } else {
                    bookId = null;
                    cover = null;
                    updateCount = 0;
                }
                // A null item gives a null bookId, so a null item, a null id and an empty id all
                // count as a slot without a book.
                boolean noBook = TextUtils.isEmpty(bookId);
                if ((j & 20) != 0) {
                    if (noBook) {
                        j = j | 4096 | 262144;
                    } else {
                        j = j | 2048 | 131072;
                    }
                }
                if (noBook) {
                    coverVisible = 8;
                } else {
                    coverVisible = 0;
                }
                hasBook = !noBook;
                // an empty slot shows the placeholder background instead of a cover
                if (noBook) {
                    bookCoverBg = getDrawableFromResource(this.collectBookImageBg, R.drawable.bg_def_bookspace);
                } else {
                    bookCoverBg = getDrawableFromResource(this.collectBookImageBg,
                            R.drawable.bg_def_choiceness_bookcover);
                }
                // Bits 256 and 1024 record that a book exists, and they gate the update-count and
                // recommend checks below. They stay unset when the item was not dirty, which is
                // harmless because those results are applied only under mask 20.
                if ((j & 20) != 0) {
                    if (hasBook) {
                        j = j | 256 | 1024;
                    } else {
                        j = j | 128 | 512;
                    }
                }
            } else {
                bookCoverBg = null;
                cover = null;
                hasBook = false;
                coverVisible = 0;
                updateCount = 0;
            }
            // Read whenever mask 22 matches, so a free-time change alone still passes the current
            // activity info to the tag.
            if (item != null) {
                bookActivity = item.getBookActivity();
            } else {
                bookActivity = null;
            }
            if (inFreeTime != null) {
                freeTime = inFreeTime.get();
            } else {
                freeTime = false;
            }
        } else {
            cover = null;
            bookActivity = null;
            bookCoverBg = null;
            updateCount = 0;
            hasBook = false;
            freeTime = false;
            coverVisible = 0;
        }
        String transitionName;
        OnClickListenerImpl setValue;
        boolean transitionNameEmpty;
        // 25 = 16 | 8 | 1: the view model was set, its property 231 changed, or a full invalidate
        // occurred.
        if ((j & 25) != 0) {
            if ((j & 17) != 0 && collectItemViewModule != null) {
                OnClickListenerImpl listener;
                if (mViewModuleStartReadBookAndroidViewViewOnClickListener == null) {
                    listener = new OnClickListenerImpl();
                    mViewModuleStartReadBookAndroidViewViewOnClickListener = listener;
                } else {
                    listener = mViewModuleStartReadBookAndroidViewViewOnClickListener;
                }
                setValue = listener.setValue(collectItemViewModule);
            } else {
                setValue = null;
            }
            if (collectItemViewModule != null) {
                transitionName = collectItemViewModule.getTransitionName();
            } else {
                transitionName = null;
            }
            // A null or empty name is replaced below by noTransitionName, so an empty string is
            // never applied as the transition name.
            transitionNameEmpty = TextUtils.isEmpty(transitionName);
            if ((j & 25) != 0) {
                if (transitionNameEmpty) {
                    j |= 65536;
                } else {
                    j |= 32768;
                }
            }
        } else {
            transitionName = null;
            setValue = null;
            transitionNameEmpty = false;
        }
        int showUpdateNum = 1;
        int showRecommend;
        // The recommend tag shows only when bit 1024 (book present and item dirty) is set and the
        // item reports isIsTestimonial; a null item counts as not flagged.
        if ((j & 1024) != 0 && (item != null ? item.isIsTestimonial() : false)) {
            showRecommend = 1;
        } else {
            showRecommend = 0;
        }
        // Example: a book with updateCount 5 keeps showUpdateNum at 1, so the tag becomes VISIBLE
        // and shows 5. An updateCount of 0, or no book, sets it to 0 and the tag to GONE (8).
        if ((j & 256) == 0 || updateCount == 0) {
            showUpdateNum = 0;
        }
        // noTransitionName is always null, so an absent or empty name clears the view's transition
        // name.
        String transitionNameStr = (j & 25) != 0 && !transitionNameEmpty ? transitionName : noTransitionName;
        int tagRecommendVisible;
        int updateNumVisible;
        if ((j & 20) != 0) {
            // An empty slot forces both tag flags to 0, so neither tag appears for a placeholder
            // cell whatever the item reports.
            if (!hasBook) {
                showUpdateNum = 0;
            }
            if (!hasBook) {
                showRecommend = 0;
            }
            if ((j & 20) != 0) {
                if (showUpdateNum != 0) {
                    j |= 64;
                } else {
                    j |= 32;
                }
            }
            if ((j & 20) != 0) {
                if (showRecommend != 0) {
                    j |= 16384;
                } else {
                    j |= 8192;
                }
            }
            updateNumVisible = showUpdateNum != 0 ? 0 : 8;
            // recommendVisible is 0 (VISIBLE), so a non-zero showRecommend makes the tag visible.
            tagRecommendVisible = showRecommend == 0 ? 8 : recommendVisible;
        } else {
            tagRecommendVisible = 0;
            updateNumVisible = 0;
        }
        if ((j & 22) != 0) {
            BindingAdapterUtil.setBookActivityTag(this.bookActivityTag, freeTime, bookActivity);
        }
        if ((j & 20) != 0) {
            this.collectBookImage.setVisibility(coverVisible);
            // The cover URL is passed together with the default cover drawable; for an empty slot
            // the cover view itself has just been set to GONE.
            BindingAdapterUtil.loadImage(this.collectBookImage, cover,
                    getDrawableFromResource(this.collectBookImage, R.drawable.bg_default_book_cover));
            ViewBindingAdapter.setBackground(this.collectBookImageBg, bookCoverBg);
            this.tagRecommend.setVisibility(tagRecommendVisible);
            this.updateNum.setVisibility(updateNumVisible);
            this.updateNum.setNum(updateCount);
        }
        if ((j & 17) != 0) {
            this.transitionView.setOnClickListener(setValue);
        }
        // setTransitionName exists only from API 21, so on older devices this step is skipped.
        if ((j & 25) != 0 && getBuildSdkInt() >= 21) {
            this.transitionView.setTransitionName(transitionNameStr);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private CollectItemViewModule value;

        /**
         * Returns null for a null model so that the caller installs no listener, although the
         * stored value is still replaced.
         */
        public ListItemChoiceCollectBookBinding.OnClickListenerImpl setValue(CollectItemViewModule viewModule) {
            value = viewModule;
            ListItemChoiceCollectBookBinding.OnClickListenerImpl onClickListenerImpl = viewModule == null ? null : this;
            return onClickListenerImpl;
        }

        @Override
        public void onClick(View view) {
            this.value.startReadBook(view);
        }
    }
}
