/*
 * Binds one role-detail row from an observable RoleTagItemModule: role name, description, a tag
 * list in a TagFlowLayout, a formatted title-and-author line and a click handler on the root.
 * setModule and the module's property notifications set bits in mDirtyFlags, and executeBindings
 * clears them and refreshes only the views whose masks match. Bit 0x1 is a module swap or
 * whole-object change, 0x2, 0x4, 0x8 and 0x10 stand for property ids 170, 210, 59 and 27, and 0x20
 * is a full invalidation.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.role.RoleTagItemModule;
import com.galtavia.reader.ui.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class ListItemBookRoleDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView choiceDes;
    @NonNull
    public final TextView choiceName;
    @NonNull
    public final TagFlowLayout choiceTagFlow;
    @NonNull
    public final TextView choiceTitleAuthor;
    @NonNull
    public final LinearLayout rlChoiceRoleDetail;
    // variables
    @Nullable
    private RoleTagItemModule mModule;
    // listeners
    private OnClickListenerImpl mModuleReadBookAndroidViewViewOnClickListener;

    /**
     * Starts fully set; the constructor's invalidateAll narrows it to 0x20, which every view mask
     * contains.
     */
    private long mDirtyFlags = -1;

    public ListItemBookRoleDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, slot 0, used by setModule's updateRegistration.
        super(bindingComponent, root, 1);
        // Five views: index 0 is the root LinearLayout, 1 the name, 2 the tag flow, 3 the
        // description and 4 the title-and-author line.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.choiceDes = (TextView) bindings[3];
        this.choiceDes.setTag(null);
        this.choiceName = (TextView) bindings[1];
        this.choiceName.setTag(null);
        this.choiceTagFlow = (TagFlowLayout) bindings[2];
        this.choiceTagFlow.setTag(null);
        this.choiceTitleAuthor = (TextView) bindings[4];
        this.choiceTitleAuthor.setTag(null);
        this.rlChoiceRoleDetail = (LinearLayout) bindings[0];
        this.rlChoiceRoleDetail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 139 is known and goes to setModule; anything else returns false, and a
     * non-module value throws ClassCastException on the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (139 == variableId) {
            setModule((RoleTagItemModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModule(@Nullable RoleTagItemModule Module) {
        // Re-registers slot 0 on the new module so its property notifications reach
        // onChangeModule; a null module just unregisters.
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModule((RoleTagItemModule) object, fieldId);
        }
        return false;
    }

    /**
     * Maps each property id to its own dirty bit so that only the affected view is refreshed;
     * fieldId 0 means the whole module changed and dirties everything through bit 0x1. Unknown ids
     * return false and cause no rebind.
     */
    private boolean onChangeModule(RoleTagItemModule Module, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 210) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 59) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 27) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        String moduleRoleName = null;
        String moduleDes = null;
        List<RoleTag> moduleTagList = null;
        String strFormatChoiceBookTitleAuthorModuleAuthorModuleBookTitle = null;
        OnClickListenerImpl moduleReadBookAndroidViewViewOnClickListener = null;
        String moduleAuthor = null;
        String moduleBookTitle = null;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RoleTagItemModule module = mModule;
        // Each mask is 0x20 plus 0x1 plus at most one property bit: 0x29 description (59), 0x23
        // role name (170), 0x31 title and author (27), 0x25 tag list (210), 0x21 listener (module
        // only).
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x29L) != 0) {
                if (module != null) {
                    moduleDes = module.getDes();
                }
            }
            if ((dirtyFlags & 0x23L) != 0) {
                if (module != null) {
                    moduleRoleName = module.getRoleName();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (module != null) {
                    moduleAuthor = module.getAuthor();
                    moduleBookTitle = module.getBookTitle();
                }
                // Runs even when the module is null, so choice_book_title_author then receives
                // null title and author; the title is passed first and the author second.
                strFormatChoiceBookTitleAuthorModuleAuthorModuleBookTitle = String.format(choiceTitleAuthor.getResources().getString(R.string.choice_book_title_author), moduleBookTitle, moduleAuthor);
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (module != null) {
                    moduleTagList = module.getTagList();
                }
            }
            if ((dirtyFlags & 0x21L) != 0) {
                if (module != null) {
                    // One listener instance is created lazily and reused across passes; setValue
                    // points it at the current module.
                    if (mModuleReadBookAndroidViewViewOnClickListener == null) {
                        mModuleReadBookAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    moduleReadBookAndroidViewViewOnClickListener = mModuleReadBookAndroidViewViewOnClickListener.setValue(module);
                }
            }
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.choiceDes, moduleDes);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            TextViewBindingAdapter.setText(this.choiceName, moduleRoleName);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            BindingAdapterUtil.setTagData(choiceTagFlow, moduleTagList);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.choiceTitleAuthor, strFormatChoiceBookTitleAuthorModuleAuthorModuleBookTitle);
        }
        // When the module is null the listener variable stays null, so any click handler is
        // removed from the row.
        if ((dirtyFlags & 0x21L) != 0) {
            rlChoiceRoleDetail.setOnClickListener(moduleReadBookAndroidViewViewOnClickListener);
        }
    }

    /**
     * Forwards a click on the row to the module's readBook with the clicked view.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private RoleTagItemModule value;

        public OnClickListenerImpl setValue(RoleTagItemModule value) {
            this.value = value;
            // Returns null for a null module so that no listener is installed without a target.
            return value == null ? null : this;
        }

        public void onClick(View view) {
            value.readBook(view);
        }

    }

}
