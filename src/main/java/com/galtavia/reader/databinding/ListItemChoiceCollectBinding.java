/*
 * Binds a collect-section list item to a CollectViewModule. It fills an update-count text, sets
 * the tip view's visibility and translation, attaches a click handler to the title, and supplies
 * the RecyclerView's layout manager, adapter and decoration. Setters and observable callbacks only
 * set bits in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits
 * under the lock and writes only to views whose mask matches. The view model is observed under
 * local id 1 and its updateBookCount ObservableInt under local id 0, so a change in either marks
 * the matching bits.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.adapter.choice.ChoiceTransCollectAdapter;
import com.galtavia.reader.ui.viewmodel.choice.CollectViewModule;

public class ListItemChoiceCollectBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final RecyclerView collectBooksRl;
    @NonNull
    public final TextView collectTitleTv;
    /**
     * Pending-change bits: 1 is updateBookCount, 2 is the view model being set or replaced, and 4,
     * 8, 16, 32 and 64 are view-model property ids 227, 229, 230, 218 and 232. 128 is a full
     * invalidate. The field starts at all ones, but the constructor overwrites it through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    /**
     * Created lazily on the first bind with a non-null view model, then reused on later rebinds
     * and repointed at the current model.
     */
    private OnClickListenerImpl mViewModuleGotoBookShelfAndroidViewViewOnClickListener;
    @NonNull
    public final RelativeLayout rlFavContent;
    @Nullable
    private CollectViewModule mViewModule;
    @NonNull
    public final TextView tvTipOpenShelf;
    @NonNull
    public final TextView updateTv;

    public ListItemChoiceCollectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves two observable slots: local id 0 for updateBookCount and local id 1 for
        // the view model, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        collectBooksRl = (RecyclerView) bindings[3];
        collectBooksRl.setTag(null);
        collectTitleTv = (TextView) bindings[1];
        collectTitleTv.setTag(null);
        rlFavContent = (RelativeLayout) bindings[0];
        rlFavContent.setTag(null);
        tvTipOpenShelf = (TextView) bindings[4];
        tvTipOpenShelf.setTag(null);
        updateTv = (TextView) bindings[2];
        updateTv.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings pass fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings (131, 162, 130, 142, 146, 194) includes bit 128, so a
            // full invalidate refreshes all views.
            mDirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is still set, that is, until executeBindings has copied and
        // cleared them.
        boolean pending = true;
        synchronized (this) {
            if (mDirtyFlags == 0) {
                pending = false;
            }
            return pending;
        }
    }

    public void setViewModule(@Nullable CollectViewModule module) {
        // Moves the observer from the previous view model to this one under local id 1, so
        // property changes on the old model no longer mark this binding.
        this.updateRegistration(1, module);
        mViewModule = module;
        synchronized (this) {
            // Bit 2 is in every executeBindings mask, so replacing the view model refreshes all
            // views, including re-registering its updateBookCount.
            mDirtyFlags = mDirtyFlags | 2;
        }
        this.notifyPropertyChanged(249);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 249 is accepted; any other id returns false, which tells the caller
        // this layout has no such variable.
        if (249 == variableId) {
            this.setViewModule((CollectViewModule) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModuleUpdateBookCount((ObservableInt) object, fieldId);
            case 1:
                return this.onChangeViewModule((CollectViewModule) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field id 0 means the ObservableInt's value changed. It sets bit 1, which only the
     * update-count mask 131 reads, and returning true asks the base class for a rebind.
     */
    private boolean onChangeViewModuleUpdateBookCount(ObservableInt updateBookCount, int fieldId) {
        boolean viewModuleUpdateBookCount;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 1;
                viewModuleUpdateBookCount = true;
            }
        } else {
            viewModuleUpdateBookCount = false;
        }
        return viewModuleUpdateBookCount;
    }

    /**
     * Field id 0 marks the whole model (bit 2), and each listed property id sets its own bit so
     * only the views that read it refresh. For example, id 230 sets 16, which only the
     * layout-manager mask 146 contains. Unknown ids return false and cause no rebind.
     */
    private boolean onChangeViewModule(CollectViewModule viewModule, int fieldId) {
        boolean viewModule2 = true;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 2;
            }
        } else if (227 == fieldId) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 4;
            }
        } else if (229 == fieldId) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 8;
            }
        } else if (230 == fieldId) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 16;
            }
        } else if (218 == fieldId) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 32;
            }
        } else if (232 == fieldId) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 64;
            }
        } else {
            viewModule2 = false;
        }
        return viewModule2;
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            // Copying and clearing happen in one locked step, so a change that arrives during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CollectViewModule viewModule = this.mViewModule;
        RecyclerView.LayoutManager transLayoutManager = null;
        int goneVisible = 0;
        String updateNum;
        OnClickListenerImpl viewModuleGotoBookShelfAndroidViewViewOnClickListener;
        ChoiceTransCollectAdapter transCollectAdapter;
        RecyclerView.ItemDecoration transItemDecoration;
        float translationY;
        int updateNumVisible;
        if ((j & 255) != 0) {
            // 131 = 128 | 2 | 1, so this runs on a full invalidate, a new view model, or a change
            // in updateBookCount.
            if ((j & 131) != 0) {
                ObservableInt updateBookCount;
                if (viewModule != null) {
                    updateBookCount = viewModule.updateBookCount;
                } else {
                    updateBookCount = null;
                }
                // Re-registering here makes the binding follow the current model's ObservableInt.
                // With a null model the slot is emptied and the count falls back to 0.
                this.updateRegistration(0, updateBookCount);
                int updateNumInt;
                if (updateBookCount != null) {
                    updateNumInt = updateBookCount.get();
                } else {
                    updateNumInt = 0;
                }
                // For example, a count of 3 fills the string resource with 3 and updateTv is
                // shown. A count of 0 still formats the text, but the view is hidden.
                updateNum = String.format(this.updateTv.getResources().getString(R.string.update_flow_book_update_count), Integer.valueOf(updateNumInt));
                boolean noUpdate = updateNumInt == 0;
                if ((j & 131) != 0) {
                    if (noUpdate) {
                        j |= 512;
                    } else {
                        j |= 256;
                    }
                }
                // gone without updates, otherwise visible
                if (noUpdate) {
                    updateNumVisible = 8;
                } else {
                    updateNumVisible = 0;
                }
            } else {
                updateNum = null;
                updateNumVisible = 0;
            }
            // 162 = 128 | 32 | 2, where bit 32 comes from property id 218. When the tip is shown,
            // the tip view gets GONE (8); otherwise goneVisible stays 0, which is VISIBLE.
            if ((j & 162) != 0) {
                boolean zTipShow;
                if (viewModule != null) {
                    zTipShow = viewModule.isTipShow();
                } else {
                    zTipShow = false;
                }
                if ((j & 162) != 0) {
                    if (zTipShow) {
                        j |= 2048;
                    } else {
                        j |= 1024;
                    }
                }
                if (zTipShow) {
                    goneVisible = 8;
                }
            }
            // With a null model the title receives a null listener, while the cached listener
            // keeps whatever model it held before.
            if ((j & 130) != 0 && viewModule != null) {
                OnClickListenerImpl listener;
                if (mViewModuleGotoBookShelfAndroidViewViewOnClickListener == null) {
                    listener = new OnClickListenerImpl();
                    mViewModuleGotoBookShelfAndroidViewViewOnClickListener = listener;
                } else {
                    listener = mViewModuleGotoBookShelfAndroidViewViewOnClickListener;
                }
                viewModuleGotoBookShelfAndroidViewViewOnClickListener = listener.setValue(viewModule);
            } else {
                viewModuleGotoBookShelfAndroidViewViewOnClickListener = null;
            }
            // The adapter and the decoration share mask 142 (bits 4 and 8, from ids 227 and 229)
            // because BindingAdapterUtil receives them together.
            if ((j & 142) != 0 && viewModule != null) {
                transCollectAdapter = viewModule.getTransCollectAdapter();
                transItemDecoration = viewModule.getTransItemDecoration();
            } else {
                transCollectAdapter = null;
                transItemDecoration = null;
            }
            // transLayoutManager stays null when the model is null, so that rebind hands the
            // RecyclerView a null layout manager.
            if ((j & 146) != 0 && viewModule != null) {
                transLayoutManager = viewModule.getTransLayoutManager();
            }
            if ((j & 194) != 0 && viewModule != null) {
                translationY = viewModule.getTranslationY();
            } else {
                translationY = 0.0F;
            }
        } else {
            transLayoutManager = null;
            updateNum = null;
            viewModuleGotoBookShelfAndroidViewViewOnClickListener = null;
            transCollectAdapter = null;
            transItemDecoration = null;
            goneVisible = 0;
            translationY = 0.0F;
            updateNumVisible = 0;
        }
        // Each view is written only when its own mask is dirty, so the null and 0 defaults from
        // skipped branches reach only the views whose inputs actually changed.
        if ((j & 146) != 0) {
            this.collectBooksRl.setLayoutManager(transLayoutManager);
        }
        if ((j & 142) != 0) {
            BindingAdapterUtil.setRecyclerViewAdapter(this.collectBooksRl, transCollectAdapter, transItemDecoration);
        }
        if ((j & 130) != 0) {
            this.collectTitleTv.setOnClickListener(viewModuleGotoBookShelfAndroidViewViewOnClickListener);
        }
        if ((j & 162) != 0) {
            this.tvTipOpenShelf.setVisibility(goneVisible);
        }
        if ((j & 194) != 0) {
            CollectViewModule.setTranslationY(this.tvTipOpenShelf, translationY);
        }
        if ((j & 131) != 0) {
            TextViewBindingAdapter.setText(this.updateTv, updateNum);
            this.updateTv.setVisibility(updateNumVisible);
        }
    }

    /**
     * Title click listener that forwards to gotoBookShelf on the model stored by setValue.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private CollectViewModule value;

        public ListItemChoiceCollectBinding.OnClickListenerImpl setValue(CollectViewModule viewModule) {
            value = viewModule;
            // Returns null for a null model so that the caller installs no listener, although the
            // stored value is still replaced.
            ListItemChoiceCollectBinding.OnClickListenerImpl onClickListenerImpl = viewModule == null ? null : this;
            return onClickListenerImpl;
        }

        @Override
        public void onClick(View view) {
            this.value.gotoBookShelf(view);
        }
    }
}
