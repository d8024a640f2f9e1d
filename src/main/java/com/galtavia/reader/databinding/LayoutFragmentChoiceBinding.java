/*
 * Binds a sixteen-view screen layout to two view models, a CollectViewModule and a
 * ChoiceViewModule, and keeps both in step through a bitmask of dirty flags. Setters and
 * observable callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings then
 * snapshots the bits, computes each value whose inputs changed, and writes only the matching view
 * properties. Six observable slots are watched: the two models and four nested observable fields,
 * each re-registered when its parent changes. Cached click-listener wrappers forward clicks to the
 * models, and one inverse listener copies the refresh layout's spinner state back into the collect
 * model.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.netease.exposurestatis.view.ExposureRecyclerView;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.choice.ChoiceCollectAdapter;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceViewModule;
import com.galtavia.reader.ui.viewmodel.choice.CollectViewModule;
import com.galtavia.reader.ui.widget.CommonLoadingView;
import com.galtavia.reader.ui.widget.RocketButton;

/**
 * Each view of the layout is a public final field, so callers reach views without lookups. The
 * class also owns the dirty-flag state that decides what the next executeBindings pass touches.
 */
public class LayoutFragmentChoiceBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression are placed into the bindings array by id, at
     * indexes 13, 14 and 15, which the constructor reads back.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final ExposureRecyclerView choiceContentRl;
    @NonNull
    public final EasyRefreshLayout choiceRefreshLt;
    @NonNull
    public final com.galtavia.reader.ui.widget.RocketButton choiceRocket;
    @NonNull
    public final RelativeLayout choiceSearchContainerRl;
    @NonNull
    public final TextView choiceSearchEdit;
    @NonNull
    public final RecyclerView collectBooksRl;
    @NonNull
    public final TextView collectTitle;
    @NonNull
    public final TextView collectTitleTv;
    @NonNull
    public final FrameLayout flParent;
    @NonNull
    public final FrameLayout flTopView;
    @NonNull
    public final ImageView ivBlur;
    @NonNull
    public final ImageView ivTrans;
    @NonNull
    public final RelativeLayout rlCollectParent;
    @NonNull
    public final RelativeLayout rlTopView;
    @NonNull
    public final CommonLoadingView stateSwitcher;
    @NonNull
    public final TextView updateTv;
    /**
     * Either model may be null. Every read in executeBindings checks for null and falls back to
     * null, 0 or false, so a missing model clears the bound properties rather than failing.
     */
    @Nullable
    private CollectViewModule mCollect;
    /**
     * Listener wrappers are created on first need and then reused with only their target model
     * swapped, so repeated rebinds do not allocate new listeners.
     */
    private OnClickListenerImpl mCollectGotoBookShelfAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mModuleBtnEmptyClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mModuleGotoSearchAndroidViewViewOnClickListener;
    @Nullable
    private ChoiceViewModule mModule;
    // Writes the refresh layout's finishSpinner state back into collect.gotoBookShelf
    private InverseBindingListener choiceRefreshLtfinishSpinnerAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean flushViewFinishSpinner = LayoutFragmentChoiceBinding.this.choiceRefreshLt.isFinishSpinner();
            CollectViewModule flushViewCollect = LayoutFragmentChoiceBinding.this.mCollect;
            boolean flushViewCollectChoiceCollectAndroidDatabindingsInverseGotoBookShelf1 = false;
            boolean collect = flushViewFinishSpinner;
            // Nothing is written when collect or its gotoBookShelf field is null, so a spinner
            // change with no model bound is dropped.
            boolean collectCollect = (flushViewCollect != null) ? true : false;
            if (collectCollect) {
                ObservableBoolean observableBooleanGotoBookShelf = flushViewCollect.gotoBookShelf;
                flushViewCollectChoiceCollectAndroidDatabindingsInverseGotoBookShelf1 = observableBooleanGotoBookShelf != null ? true : false;
                if (flushViewCollectChoiceCollectAndroidDatabindingsInverseGotoBookShelf1) {
                    if (flushViewCollectChoiceCollectAndroidDatabindingsInverseGotoBookShelf1) {
                        collect = flushViewFinishSpinner;
                    }
                    observableBooleanGotoBookShelf.set(collect);
                }
            }
        }
    };
    /**
     * Starts with every bit set, so nothing reads as clean before the constructor's invalidateAll
     * replaces the value with the single 0x10000 bit.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.rl_collect_parent, 13);
        sViewsWithIds.put(R.id.collect_title_tv, 14);
        sViewsWithIds.put(R.id.choice_rocket, 15);
    }

    public LayoutFragmentChoiceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the number of observable slots, matching the localFieldId values 0 to 5 that
        // onFieldChange handles.
        super(bindingComponent, root, 6);
        // mapBindings fills a 16-entry array from the root view. Each field below casts a fixed
        // index, so these indexes must stay in step with the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.choiceContentRl = (ExposureRecyclerView) bindings[6];
        // Clearing the tag removes the marker used to locate the view while mapping, leaving the
        // view with no tag.
        this.choiceContentRl.setTag(null);
        this.choiceRefreshLt = (EasyRefreshLayout) bindings[5];
        this.choiceRefreshLt.setTag(null);
        // Views found only by id, at indexes 13 to 15, keep their tags untouched.
        this.choiceRocket = (com.galtavia.reader.ui.widget.RocketButton) bindings[15];
        this.choiceSearchContainerRl = (RelativeLayout) bindings[10];
        // Unlike its siblings, this view ends up with a tag, the string "sticky", instead of none.
        this.choiceSearchContainerRl.setTag("sticky");
        this.choiceSearchEdit = (TextView) bindings[11];
        this.choiceSearchEdit.setTag(null);
        this.collectBooksRl = (RecyclerView) bindings[4];
        this.collectBooksRl.setTag(null);
        this.collectTitle = (TextView) bindings[9];
        this.collectTitle.setTag(null);
        this.collectTitleTv = (TextView) bindings[14];
        this.flParent = (FrameLayout) bindings[0];
        this.flParent.setTag(null);
        this.flTopView = (FrameLayout) bindings[7];
        this.flTopView.setTag(null);
        this.ivBlur = (ImageView) bindings[1];
        this.ivBlur.setTag(null);
        this.ivTrans = (ImageView) bindings[2];
        this.ivTrans.setTag(null);
        this.rlCollectParent = (RelativeLayout) bindings[13];
        this.rlTopView = (RelativeLayout) bindings[8];
        this.rlTopView.setTag(null);
        this.stateSwitcher = (CommonLoadingView) bindings[12];
        this.stateSwitcher.setTag(null);
        this.updateTv = (TextView) bindings[3];
        this.updateTv.setTag(null);
        setRootTag(root);
        // Schedules the first full binding pass so every view receives its initial values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (44 == variableId) {
            setCollect((CollectViewModule) variable);
        }
        else if (139 == variableId) {
            setModule((ChoiceViewModule) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCollect(@Nullable CollectViewModule Collect) {
        // Registering in slot 0 routes the model's property changes to onFieldChange and stops
        // observing any previous model.
        updateRegistration(0, Collect);
        this.mCollect = Collect;
        synchronized (this) {
            // Bit 0x1 is part of every collect-derived mask, so replacing the model recomputes all
            // collect values.
            this.mDirtyFlags |= 0x1L;
        }
        // Lets anything observing this binding see that its collect variable was replaced.
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    public void setModule(@Nullable ChoiceViewModule Module) {
        // Same pattern as setCollect, using slot 3 and bit 0x8. That bit appears in every
        // module-derived mask.
        updateRegistration(3, Module);
        this.mModule = Module;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCollect((CollectViewModule) object, fieldId);
            case 1:
                return onChangeModuleViewStyleResultStatus((ObservableInt) object, fieldId);
            case 2:
                return onChangeCollectUpdateBookCount((ObservableInt) object, fieldId);
            case 3:
                return onChangeModule((ChoiceViewModule) object, fieldId);
            case 4:
                return onChangeModuleViewStyleLoadStatus((ObservableInt) object, fieldId);
            case 5:
                return onChangeCollectGotoBookShelf((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId 0 means the whole object changed and sets the same bit as replacing the variable.
     * Each other recognised id sets one narrower bit. For example, id 93 sets 0x40, which only the
     * height mask 0x10041 tests, so only the two image heights are rebound. Unknown ids return
     * false.
     */
    private boolean onChangeCollect(CollectViewModule Collect, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        else if (fieldId == 93) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
                return true;
            }
        }
        else if (fieldId == 57) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
                return true;
            }
        }
        else if (fieldId == 98) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
                return true;
            }
        }
        else if (fieldId == 6) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
                return true;
            }
        }
        else if (fieldId == 114) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
                return true;
            }
        }
        else if (fieldId == 120) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModuleViewStyleResultStatus(ObservableInt ModuleViewStyleResultStatus, int fieldId) {
        // A nested observable reports a change of its value with fieldId 0, so that is the only id
        // accepted.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeCollectUpdateBookCount(ObservableInt CollectUpdateBookCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bits 0x1000, 0x2000, 0x4000 and 0x8000 feed the wrap-adapter, layout-manager, top-view and
     * search-key masks respectively.
     */
    private boolean onChangeModule(ChoiceViewModule Module, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        else if (fieldId == 254) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000L;
                return true;
            }
        }
        else if (fieldId == 120) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000L;
                return true;
            }
        }
        else if (fieldId == 225) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4000L;
                return true;
            }
        }
        else if (fieldId == 176) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModuleViewStyleLoadStatus(ObservableInt ModuleViewStyleLoadStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeCollectGotoBookShelf(ObservableBoolean CollectGotoBookShelf, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long DirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives while views are
            // being written sets fresh bits and triggers another pass instead of being lost.
            DirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        CollectViewModule Collect = mCollect;
        ChoiceViewModule module = mModule;
        // Starts at 8, View.GONE, and becomes 0, View.VISIBLE, only through the top-show checks
        // below.
        int flTopViewVisibility = 8;
        RecyclerView.LayoutManager CollectLayoutManager;
        ChoiceCollectAdapter CollectAdapter;
        RecyclerView.ItemDecoration CollectItemDecoration;
        EasyRefreshLayout.EasyEvent CollectOnEasyEvent;
        String CollectImgBgUrl;
        String updateTvAndroidStringUpdateFlowBookUpdateCount;
        boolean CollectGotoBookShelfValue;
        int CollectHeight;
        int CollectDefBGId;
        int updateTvVisibility;

        // 0x10fe5 is the union of every collect-related bit plus the full-invalidate bit. When
        // none is set, all collect values keep their defaults and no collect getter is called.
        if ((DirtyFlags & 0x10fe5L) != 0) {
            if ((DirtyFlags & 0x10601L) != 0 && Collect != null) {
                CollectItemDecoration = Collect.getItemDecoration();
                CollectAdapter = Collect.getAdapter();
            } else {
                CollectItemDecoration = null;
                CollectAdapter = null;
            }

            if ((DirtyFlags & 0x10005L) != 0) {
                ObservableInt CollectUpdateBookCount = Collect != null ? Collect.updateBookCount : null;
                // Re-registering slot 2 here makes the binding follow the current model's
                // updateBookCount and stop listening to a replaced one.
                updateRegistration(2, CollectUpdateBookCount);
                int CollectUpdateBookCountValue = CollectUpdateBookCount != null ? CollectUpdateBookCount.get() : 0;
                updateTvAndroidStringUpdateFlowBookUpdateCount = String.format(
                        updateTv.getResources().getString(R.string.update_flow_book_update_count),
                        Integer.valueOf(CollectUpdateBookCountValue));
                // A count of 0 gives visibility 8 and hides updateTv. A count of 3 formats
                // update_flow_book_update_count with 3 and shows the view with visibility 0.
                boolean collectUpdateBookCountInt0 = CollectUpdateBookCountValue == 0;
                if (collectUpdateBookCountInt0) {
                    DirtyFlags |= 0x1000000L;
                } else {
                    DirtyFlags |= 0x800000L;
                }
                updateTvVisibility = collectUpdateBookCountInt0 ? 8 : 0;
            } else {
                updateTvAndroidStringUpdateFlowBookUpdateCount = null;
                updateTvVisibility = 0;
            }

            // onEasyEvent is fetched only when the collect object itself changed or everything was
            // invalidated, since no narrower property bit is part of its mask.
            CollectOnEasyEvent = ((DirtyFlags & 0x10001L) != 0 && Collect != null) ? Collect.onEasyEvent() : null;

            if ((DirtyFlags & 0x10181L) != 0 && Collect != null) {
                CollectImgBgUrl = Collect.getImgBgUrl();
                CollectDefBGId = Collect.getDefBGId();
            } else {
                CollectImgBgUrl = null;
                CollectDefBGId = 0;
            }

            CollectLayoutManager = ((DirtyFlags & 0x10801L) != 0 && Collect != null) ? Collect.getLayoutManager() : null;

            CollectHeight = ((DirtyFlags & 0x10041L) != 0 && Collect != null) ? Collect.getHeight() : 0;

            if ((DirtyFlags & 0x10021L) != 0) {
                ObservableBoolean CollectGotoBookShelf = Collect != null ? Collect.gotoBookShelf : null;
                // Slot 5 follows the current gotoBookShelf field. Its value feeds the refresh
                // layout's finishSpinner, and a null model or field yields false.
                updateRegistration(5, CollectGotoBookShelf);
                CollectGotoBookShelfValue = CollectGotoBookShelf != null ? CollectGotoBookShelf.get() : false;
            } else {
                CollectGotoBookShelfValue = false;
            }
        } else {
            CollectLayoutManager = null;
            CollectAdapter = null;
            CollectItemDecoration = null;
            CollectOnEasyEvent = null;
            CollectImgBgUrl = null;
            updateTvAndroidStringUpdateFlowBookUpdateCount = null;
            CollectGotoBookShelfValue = false;
            CollectHeight = 0;
            CollectDefBGId = 0;
            updateTvVisibility = 0;
        }

        WrapLoadingMoreAdapter moduleWrapAdapter;
        RecyclerView.LayoutManager moduleLayoutManager;
        boolean moduleTopShow;
        boolean moduleSearchKeyIsEmpty;
        int moduleViewStyleLoadStatus;
        int moduleViewStyleResultStatus;
        String moduleSearchKey;
        OnClickListenerImpl1 moduleBtnEmptyClickListener;

        // 0x1f01b combines the module bits, the two viewStyle status bits and collect bit 0x1. The
        // collect bit is included because the top-show result also decides whether collectTitle
        // gets the collect model's bookshelf listener.
        if ((DirtyFlags & 0x1f01bL) != 0) {
            if ((DirtyFlags & 0x10008L) != 0 && module != null) {
                OnClickListenerImpl1 ModulemBtnEmptyClickAndroidViewViewOnClickListener1 = mModuleBtnEmptyClickAndroidViewViewOnClickListener;
                if (ModulemBtnEmptyClickAndroidViewViewOnClickListener1 == null) {
                    ModulemBtnEmptyClickAndroidViewViewOnClickListener1 = new OnClickListenerImpl1();
                    mModuleBtnEmptyClickAndroidViewViewOnClickListener = ModulemBtnEmptyClickAndroidViewViewOnClickListener1;
                }
                // setValue returns null for a null model, so rlTopView is left without a click
                // listener in that case.
                moduleBtnEmptyClickListener = ModulemBtnEmptyClickAndroidViewViewOnClickListener1.setValue(module);
            } else {
                moduleBtnEmptyClickListener = null;
            }

            moduleWrapAdapter = ((DirtyFlags & 0x11008L) != 0 && module != null) ? module.getWrapAdapter() : null;

            moduleLayoutManager = ((DirtyFlags & 0x12008L) != 0 && module != null) ? module.getLayoutManager() : null;

            // topShow decides whether flTopView is shown, whether collectTitle gets the bookshelf
            // listener and whether the search container gets the search listener. Bit 0x100000
            // marks the shown case and later allows the bookshelf listener to be built. Bit
            // 0x4000000 also allows the search listener, but only when the module side is dirty.
            if ((DirtyFlags & 0x14009L) != 0) {
                moduleTopShow = module != null ? module.isTopShow() : false;
                if (moduleTopShow) {
                    DirtyFlags |= 0x100000L;
                } else {
                    DirtyFlags |= 0x80000L;
                }
                if ((DirtyFlags & 0x14008L) != 0) {
                    if (moduleTopShow) {
                        DirtyFlags = DirtyFlags | 0x400000L | 0x4000000L;
                    } else {
                        DirtyFlags = DirtyFlags | 0x200000L | 0x2000000L;
                    }
                }
                // With the module dirty and topShow false, the condition fails, visibility stays 8
                // and flTopView is hidden. With topShow true it becomes 0.
                if ((DirtyFlags & 0x14008L) == 0 || moduleTopShow) {
                    flTopViewVisibility = 0;
                }
            } else {
                flTopViewVisibility = 0;
                moduleTopShow = false;
            }

            if ((DirtyFlags & 0x18008L) != 0) {
                moduleSearchKey = module != null ? module.getSearchKey() : null;
                // A null or empty key is swapped below for the search_bar_edit_hint string, so the
                // search field shows that hint in those cases, including when no module is bound.
                moduleSearchKeyIsEmpty = TextUtils.isEmpty(moduleSearchKey);
                if (moduleSearchKeyIsEmpty) {
                    DirtyFlags |= 0x40000L;
                } else {
                    DirtyFlags |= 0x20000L;
                }
            } else {
                moduleSearchKey = null;
                moduleSearchKeyIsEmpty = false;
            }

            if ((DirtyFlags & 0x1001aL) != 0) {
                // Both status observables live inside viewStyle, so they are re-registered
                // together in slots 1 and 4. A missing module or viewStyle unregisters both and
                // yields 0 for each.
                BaseViewModule.ViewStyle moduleViewStyle = module != null ? module.viewStyle : null;
                ObservableInt moduleViewStyleLoadStatusField;
                ObservableInt moduleViewStyleResultStatusField;
                if (moduleViewStyle != null) {
                    moduleViewStyleResultStatusField = moduleViewStyle.resultStatus;
                    moduleViewStyleLoadStatusField = moduleViewStyle.loadStatus;
                } else {
                    moduleViewStyleLoadStatusField = null;
                    moduleViewStyleResultStatusField = null;
                }
                updateRegistration(1, moduleViewStyleResultStatusField);
                updateRegistration(4, moduleViewStyleLoadStatusField);
                moduleViewStyleResultStatus = moduleViewStyleResultStatusField != null ? moduleViewStyleResultStatusField.get() : 0;
                moduleViewStyleLoadStatus = moduleViewStyleLoadStatusField != null ? moduleViewStyleLoadStatusField.get() : 0;
            } else {
                moduleViewStyleResultStatus = 0;
                moduleViewStyleLoadStatus = 0;
            }
        } else {
            moduleWrapAdapter = null;
            moduleLayoutManager = null;
            moduleBtnEmptyClickListener = null;
            moduleSearchKey = null;
            flTopViewVisibility = 0;
            moduleViewStyleResultStatus = 0;
            moduleTopShow = false;
            moduleSearchKeyIsEmpty = false;
            moduleViewStyleLoadStatus = 0;
        }

        OnClickListenerImpl collectGotoBookShelfListener;
        // The bookshelf listener is produced only when topShow was true in this pass and a collect
        // model is bound.
        if ((DirtyFlags & 0x100000L) != 0 && Collect != null) {
            OnClickListenerImpl CollectGotoBookShelfListener1 = mCollectGotoBookShelfAndroidViewViewOnClickListener;
            if (CollectGotoBookShelfListener1 == null) {
                CollectGotoBookShelfListener1 = new OnClickListenerImpl();
                mCollectGotoBookShelfAndroidViewViewOnClickListener = CollectGotoBookShelfListener1;
            }
            collectGotoBookShelfListener = CollectGotoBookShelfListener1.setValue(Collect);
        } else {
            collectGotoBookShelfListener = null;
        }

        long searchKeyFlags = DirtyFlags & 0x18008L;
        // Outside its mask, moduleSearchKey is forced to null so no stale text is carried into the
        // write phase.
        if (searchKeyFlags != 0) {
            if (moduleSearchKeyIsEmpty) {
                moduleSearchKey = choiceSearchEdit.getResources().getString(R.string.search_bar_edit_hint);
            }
        } else {
            moduleSearchKey = null;
        }

        OnClickListenerImpl2 moduleGotoSearchListener;
        if ((DirtyFlags & 0x4000000L) != 0 && module != null) {
            OnClickListenerImpl2 ModuleGotoSearchAndroidViewViewOnClickListener1 = mModuleGotoSearchAndroidViewViewOnClickListener;
            if (ModuleGotoSearchAndroidViewViewOnClickListener1 == null) {
                ModuleGotoSearchAndroidViewViewOnClickListener1 = new OnClickListenerImpl2();
                mModuleGotoSearchAndroidViewViewOnClickListener = ModuleGotoSearchAndroidViewViewOnClickListener1;
            }
            moduleGotoSearchListener = ModuleGotoSearchAndroidViewViewOnClickListener1.setValue(module);
        } else {
            moduleGotoSearchListener = null;
        }

        long collectTitleFlags = DirtyFlags & 0x14009L;
        // collectTitle gets the bookshelf listener only while the top view is shown; otherwise its
        // listener is set to null.
        OnClickListenerImpl collectTitleListener = (collectTitleFlags != 0 && moduleTopShow) ? collectGotoBookShelfListener : null;
        long topViewFlags = DirtyFlags & 0x14008L;
        // Likewise, the search container has no listener whenever the top view is hidden.
        if (topViewFlags == 0 || !moduleTopShow) {
            moduleGotoSearchListener = null;
        }

        // Writes start here. A property is touched only when one of its input bits is in the
        // snapshot, so unchanged properties keep their current values.
        if ((DirtyFlags & 0x11008L) != 0) {
            BindingAdapterUtil.setRecyclerViewAdapter(this.choiceContentRl, moduleWrapAdapter);
        }
        if ((DirtyFlags & 0x12008L) != 0) {
            this.choiceContentRl.setLayoutManager(moduleLayoutManager);
        }
        if ((DirtyFlags & 0x10021L) != 0) {
            // This pushes gotoBookShelf into the view, while the inverse listener reads
            // isFinishSpinner back into gotoBookShelf, so model and view stay two-way bound.
            EasyRefreshLayout.setFinishSpinner(this.choiceRefreshLt, CollectGotoBookShelfValue);
        }
        if ((DirtyFlags & 0x10001L) != 0) {
            InverseBindingListener noListener = (InverseBindingListener) null;
            // Registering choiceRefreshLtfinishSpinnerAttrChanged here is what lets spinner
            // changes made by the layout reach the collect model.
            EasyRefreshLayout.setEasyEvent(this.choiceRefreshLt, CollectOnEasyEvent, noListener,
                    choiceRefreshLtfinishSpinnerAttrChanged, noListener);
        }
        if (topViewFlags != 0) {
            this.choiceSearchContainerRl.setOnClickListener(moduleGotoSearchListener);
            this.flTopView.setVisibility(flTopViewVisibility);
        }
        if (searchKeyFlags != 0) {
            TextViewBindingAdapter.setText(this.choiceSearchEdit, moduleSearchKey);
        }
        if ((DirtyFlags & 0x10801L) != 0) {
            this.collectBooksRl.setLayoutManager(CollectLayoutManager);
        }
        if ((DirtyFlags & 0x10601L) != 0) {
            BindingAdapterUtil.setRecyclerViewAdapter(this.collectBooksRl, CollectAdapter, CollectItemDecoration);
        }
        if (collectTitleFlags != 0) {
            this.collectTitle.setOnClickListener(collectTitleListener);
        }
        if ((DirtyFlags & 0x10041L) != 0) {
            // Both images take the same height from the collect model, which is 0 when no model is
            // bound.
            CollectViewModule.setImageHeight(this.ivBlur, CollectHeight);
            CollectViewModule.setImageHeight(this.ivTrans, CollectHeight);
        }
        if ((DirtyFlags & 0x10181L) != 0) {
            BindingAdapterUtil.rsBlurBackground(this.ivBlur, CollectImgBgUrl, CollectDefBGId);
        }
        if ((DirtyFlags & 0x10008L) != 0) {
            this.rlTopView.setOnClickListener(moduleBtnEmptyClickListener);
        }
        if ((DirtyFlags & 0x1001aL) != 0) {
            // Load and result status are passed together, so the loading view receives both
            // whenever either one changes.
            ChoiceViewModule.setCommonLoadingView(this.stateSwitcher, moduleViewStyleLoadStatus, moduleViewStyleResultStatus);
        }
        if ((DirtyFlags & 0x10005L) != 0) {
            TextViewBindingAdapter.setText(this.updateTv, updateTvAndroidStringUpdateFlowBookUpdateCount);
            this.updateTv.setVisibility(updateTvVisibility);
        }
    }

    /**
     * Forwards clicks to btnEmptyClick on the module last given to setValue. Returning null from
     * setValue for a null model means the view gets no listener rather than one holding null.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private ChoiceViewModule value;

        public OnClickListenerImpl1 setValue(ChoiceViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            value.btnEmptyClick(arg0);
        }
    }

    /**
     * Same wrapper pattern, forwarding clicks to gotoBookShelf on the current collect model.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private CollectViewModule value;

        public OnClickListenerImpl setValue(CollectViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            value.gotoBookShelf(arg0);
        }
    }

    /**
     * Same wrapper pattern, forwarding clicks to gotoSearch on the current choice model.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private ChoiceViewModule value;

        public OnClickListenerImpl2 setValue(ChoiceViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            value.gotoSearch(arg0);
        }
    }
}
