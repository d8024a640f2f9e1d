/*
 * Binds one role-editor list item's views to a RoleEditorViewModule, updating only the views whose
 * observed module properties changed. The constructor looks up the seven views and calls
 * invalidateAll, which schedules a first full bind. setModule subscribes to the module, and each
 * property change then sets one bit in mDirtyFlags. executeBindings takes and clears those bits
 * under a lock, reads only the affected getters, and pushes the values into the title, author,
 * expandable text and recycler view.
 */
package com.galtavia.reader.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.role.RoleEditorViewModule;

public class ListItemRoleEditorBinding extends ViewDataBinding {

    /**
     * No layouts are included, so mapBindings gets null here.
     */
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Views that have ids but no binding expressions get slots 5 and 6, after the five tagged
        // views that occupy slots 0 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.expandable_text, 5);
        sViewsWithIds.put(R.id.expand_collapse, 6);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.TextView expandCollapse;
    @android.support.annotation.NonNull
    public final android.widget.TextView expandableText;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llContainer;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView rvProtagonist;
    @android.support.annotation.NonNull
    public final com.galtavia.reader.ui.widget.AuthorTextView tvAuthor;
    @android.support.annotation.NonNull
    public final com.galtavia.reader.ui.widget.ExpandableTextView tvExpandable;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvTitle;
    // variables
    @android.support.annotation.Nullable
    private com.galtavia.reader.ui.viewmodel.role.RoleEditorViewModule mModule;

    /**
     * The 1 passed to super reserves a single observable slot, which setModule uses as slot 0 for
     * the module.
     */
    public ListItemRoleEditorBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 1);
        // Collects the 7 views into an array indexed by slot, so each cast below must match the
        // view type at that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.expandCollapse = (android.widget.TextView) bindings[6];
        this.expandableText = (android.widget.TextView) bindings[5];
        this.llContainer = (android.widget.LinearLayout) bindings[0];
        // Clears the layout's binding tag so the view's tag is free again once it has been found.
        this.llContainer.setTag(null);
        this.rvProtagonist = (android.support.v7.widget.RecyclerView) bindings[4];
        this.rvProtagonist.setTag(null);
        this.tvAuthor = (com.galtavia.reader.ui.widget.AuthorTextView) bindings[3];
        this.tvAuthor.setTag(null);
        this.tvExpandable = (com.galtavia.reader.ui.widget.ExpandableTextView) bindings[1];
        this.tvExpandable.setTag(null);
        this.tvTitle = (android.widget.TextView) bindings[2];
        this.tvTitle.setTag(null);
        // Links the root view to this binding so the binding can later be retrieved from the view.
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view even if no module is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100L;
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
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        boolean variableSet = true;
        if (139 == variableId) {
            setModule((com.galtavia.reader.ui.viewmodel.role.RoleEditorViewModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Slot 0 observes the given module and stops observing the previous one; passing null only
     * stops observing. Bit 0x1 then makes every expression recompute against the new instance.
     */
    public void setModule(@android.support.annotation.Nullable com.galtavia.reader.ui.viewmodel.role.RoleEditorViewModule Module) {
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModule((com.galtavia.reader.ui.viewmodel.role.RoleEditorViewModule) object, fieldId);
        }
        return false;
    }

    /**
     * Maps each reported property id to its own bit, per the flag mapping below; for example, id
     * 220 sets 0x10, which only the title mask 0x111 picks up. Unknown ids return false, so no
     * rebind happens.
     */
    private boolean onChangeModule(RoleEditorViewModule Module, int fieldId) {
        // Id 0 sets the same bit as replacing the module, so a change to the whole module
        // refreshes every view.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 73) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 59) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 125) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 220) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 36) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 6) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String androidxDatabindingExpressionTvTitleResourcesGetStringRoleBookTitlemTitle = null;
        com.galtavia.reader.ui.widget.ExpandableTextView.OnExpandStateChangeListener moduleListener = null;
        com.galtavia.reader.ui.adapter.role.RoleEditorItemInfoAdapter moduleAdapter = null;
        java.lang.CharSequence moduleData = null;
        // Copying and zeroing the flags in one locked step means a property change that arrives
        // mid-bind sets fresh bits and triggers another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String moduleAuthor = null;
        java.lang.String moduleCategory = null;
        boolean moduleExpand = false;
        com.galtavia.reader.ui.viewmodel.role.RoleEditorViewModule module = mModule;
        java.lang.String androidxDatabindingExpressionTvTitleResourcesGetStringRoleBookTitleModuleTitle = null;

        // 0x1ff covers all nine bits, so any pending change enters this block.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x111 is module (0x1), title (0x10) and invalidate-all (0x100).
            if (((dirtyFlags & 0x111L) != 0)) {

                    if (module != null) {
                        // read module.title
                        androidxDatabindingExpressionTvTitleResourcesGetStringRoleBookTitleModuleTitle = module.getTitle();
                    }
                // Formatting still runs with a null title argument when the module is null.
                androidxDatabindingExpressionTvTitleResourcesGetStringRoleBookTitlemTitle = java.lang.String.format(tvTitle.getResources().getString(R.string.role_book_title), androidxDatabindingExpressionTvTitleResourcesGetStringRoleBookTitleModuleTitle);
            }
            // 0x105 means the description is re-read only for module, des (0x4) or invalidate-all.
            if (((dirtyFlags & 0x105L) != 0)) {

                    if (module != null) {
                        // read module.des
                        moduleData = module.getDes();
                    }
            }
            // Author and category share mask 0x161 (bits 0x20 and 0x40 plus module and
            // invalidate-all), so a change to either re-reads both and setAuthor always receives
            // the pair.
            if (((dirtyFlags & 0x161L) != 0)) {

                    if (module != null) {
                        // read module.author
                        moduleAuthor = module.getAuthor();
                        // read module.category
                        moduleCategory = module.getCategory();
                    }
            }
            // 0x10b combines expand (0x2) and listener (0x8), so both values are always passed
            // together.
            if (((dirtyFlags & 0x10bL) != 0)) {

                    if (module != null) {
                        // read module.expand
                        moduleExpand = module.isExpand();
                        // read module.listener
                        moduleListener = module.getListener();
                    }
            }
            // 0x181 means only an adapter (0x80), module or full-invalidate change reaches the
            // recycler view.
            if (((dirtyFlags & 0x181L) != 0)) {

                    if (module != null) {
                        // read module.adapter
                        moduleAdapter = module.getAdapter();
                    }
            }
        }
        // Each view update reuses its read mask, so a view is touched only when one of its inputs
        // changed; when the module is null, the defaults null or false are written.
        if ((dirtyFlags & 0x181L) != 0) {

            com.galtavia.reader.framework.util.BindingAdapterUtil.setRecyclerViewAdapter(this.rvProtagonist, moduleAdapter);
        }
        if ((dirtyFlags & 0x161L) != 0) {

            com.galtavia.reader.ui.adapter.role.RoleEditorListAdapter.setAuthor(this.tvAuthor, moduleAuthor, moduleCategory);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            // When module or invalidate-all bits are set, both this text update and the
            // expand-state call below run, in this order.
            this.tvExpandable.setText(moduleData);
        }
        if ((dirtyFlags & 0x10bL) != 0) {

            com.galtavia.reader.ui.adapter.role.RoleEditorListAdapter.setExpandable(this.tvExpandable, moduleExpand, moduleListener);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, androidxDatabindingExpressionTvTitleResourcesGetStringRoleBookTitlemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Module
        flag 1 (0x2L): expand
        flag 2 (0x4L): des
        flag 3 (0x8L): listener
        flag 4 (0x10L): title
        flag 5 (0x20L): author
        flag 6 (0x40L): category
        flag 7 (0x80L): adapter
        flag 8 (0x100L): null
    flag mapping end*/
}
