/*
 * Binds a role card to a ChoiceItemRoleModule, filling an image, a role name, a description, a tag
 * flow and a combined book title and author line, and makes the whole card clickable. The module
 * arrives through setModule or setVariable, which registers for its changes and marks bit 0x1.
 * onChangeModule maps each observed field id to a bit of its own, from 0x2 to 0x20.
 * executeBindings then calls only the getters whose bits are set and writes only the matching
 * views. invalidateAll sets 0x40, and every per-view mask is 0x41 plus that view's field bit, so a
 * module swap or a full refresh touches all views.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.exposurestatis.view.ExposureConstraintLayout;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceItemRoleModule;
import com.galtavia.reader.ui.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class ListItemChoiceRoleDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    /**
     * Null because every bound view in this layout is found by binding tag and none by id alone.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS =
            null;

    @NonNull
    public final TextView choiceDes;
    @NonNull
    public final TextView choiceName;
    @NonNull
    public final ImageView choiceRole;
    @NonNull
    public final TagFlowLayout choiceTagFlow;
    @NonNull
    public final TextView choiceTitleAuthor;
    @NonNull
    public final ExposureConstraintLayout rlChoiceRoleDetail;
    @Nullable
    private ChoiceItemRoleModule module;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 0x40. It is
     * read and written only under this object's lock.
     */
    private long dirtyFlags = -1L;
    /**
     * Created on the first bind with a module, then reused and repointed on later passes.
     */
    private OnClickListenerImpl moduleReadBookListener;

    public ListItemChoiceRoleDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Six slots: the card root at 0 and the five child views at 1 to 5. Each view has its
        // binding tag cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS);
        this.choiceDes = ((TextView) bindings[3]);
        this.choiceDes.setTag(null);
        this.choiceName = ((TextView) bindings[2]);
        this.choiceName.setTag(null);
        this.choiceRole = ((ImageView) bindings[1]);
        this.choiceRole.setTag(null);
        this.choiceTagFlow = ((TagFlowLayout) bindings[4]);
        this.choiceTagFlow.setTag(null);
        this.choiceTitleAuthor = ((TextView) bindings[5]);
        this.choiceTitleAuthor.setTag(null);
        this.rlChoiceRoleDetail = ((ExposureConstraintLayout) bindings[0]);
        this.rlChoiceRoleDetail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 alone passes the outer 0x7f check and every per-view mask, so the next pass
            // rewrites all six views.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any other variable id, which tells the caller that this layout has no
        // such variable.
        boolean variableSet = true;
        // 139: module variable id
        if (139 == variableId) {
            setModule((ChoiceItemRoleModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModule(@Nullable ChoiceItemRoleModule module) {
        // Registers on local slot 0, the only slot. The module's field notifications then reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, module);
        this.module = module;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModule((ChoiceItemRoleModule) object, fieldId);
        }
        return false;
    }

    /**
     * Each field has its own bit, so a change to one field refreshes only its view. For example,
     * fieldId 59 sets 0x8. In executeBindings only the 0x49 mask matches, so only getDes runs and
     * only choiceDes is rewritten. An unknown field id returns false and sets nothing.
     */
    private boolean onChangeModule(ChoiceItemRoleModule Module, int fieldId) {
        // 0: whole object, 99: image url, 170: role name, 59: description,
        // 210: tag list, 27: title/author text
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 99) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 170) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 59) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 210) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 27) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears under the lock, so a change that arrives mid-pass sets bits for
            // a later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String androidXDatabindingModuleRoleName = null;
        java.lang.String androidXDatabindingModuleDes = null;
        java.lang.String androidXDatabindingModuleAuthorAndroidContentResResourcesGetStringChoiceTitleAuthor = null;
        java.lang.String androidXDatabindingModuleImgUrl = null;
        List androidXDatabindingModuleTagList = null;
        ChoiceItemRoleModule Module = this.module;
        java.lang.String androidXDatabindingModuleAuthor = null;
        OnClickListenerImpl androidXDatabindingModuleOnReadBookListenerAndroidViewViewOnClickListener = null;
        java.lang.String androidXDatabindingModuleBookTitle = null;

        // 0x7f covers every bit this class sets. Each getter below is gated by the same mask that
        // its view uses further down, so no value is read that will not be written.
        if ((dirtyFlags & 0x7fL) != 0) {


            if (((dirtyFlags & 0x49L) != 0) && (Module != null)) {
                // read Module.des
                androidXDatabindingModuleDes = Module.getDes();
            }
            if (((dirtyFlags & 0x45L) != 0) && (Module != null)) {
                // read Module.roleName
                androidXDatabindingModuleRoleName = Module.getRoleName();
            }



            // Title and author are read together because one text line shows both. A change that
            // sets only bit 0x20 re-reads both.
            if (((dirtyFlags & 0x61L) != 0)) {

                    if (Module != null) {
                        // read Module.author
                        androidXDatabindingModuleAuthor = Module.getAuthor();
                        // read Module.bookTitle
                        androidXDatabindingModuleBookTitle = Module.getBookTitle();
                    }


                // Fills the R.string.choice_book_title_author pattern with the title first and the
                // author second, using the view's own resources. This runs even for a null module,
                // in which case both arguments are null.
                androidXDatabindingModuleAuthorAndroidContentResResourcesGetStringChoiceTitleAuthor = java.lang.String.format(choiceTitleAuthor.getResources().getString(R.string.choice_book_title_author), androidXDatabindingModuleBookTitle, androidXDatabindingModuleAuthor);
            }
            if (((dirtyFlags & 0x51L) != 0) && (Module != null)) {
                // read Module.tagList
                androidXDatabindingModuleTagList = Module.getTagList();
            }
            // Bit 0x2 alone, for example, re-reads only the image url and reloads only choiceRole.
            if (((dirtyFlags & 0x43L) != 0) && (Module != null)) {
                // read Module.imgUrl
                androidXDatabindingModuleImgUrl = Module.getImgUrl();
            }
            // The click listener depends only on the module object, so its mask 0x41 contains no
            // field bit. A tag-list change (0x10) leaves the card's listener as it was.
            if (((dirtyFlags & 0x41L) != 0) && (Module != null)) {
                // read Module::readBook
                androidXDatabindingModuleOnReadBookListenerAndroidViewViewOnClickListener = (moduleReadBookListener == null) ? (moduleReadBookListener = new OnClickListenerImpl()) : moduleReadBookListener;
                // Module is non-null here, so setValue returns the same listener instance, now
                // pointing at this module.
                androidXDatabindingModuleOnReadBookListenerAndroidViewViewOnClickListener = androidXDatabindingModuleOnReadBookListenerAndroidViewViewOnClickListener.setValue(Module);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.choiceDes, androidXDatabindingModuleDes);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.choiceName, androidXDatabindingModuleRoleName);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // The url is null when there is no module, and that null is still handed to
            // BindingAdapterUtil.
            BindingAdapterUtil.loadImage(this.choiceRole, androidXDatabindingModuleImgUrl);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // With no module, a null list is passed on to the tag flow.
            BindingAdapterUtil.setTagData(this.choiceTagFlow, androidXDatabindingModuleTagList);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.choiceTitleAuthor, androidXDatabindingModuleAuthorAndroidContentResResourcesGetStringChoiceTitleAuthor);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // With a null module the listener stays null, which removes any click handler the card
            // had.
            this.rlChoiceRoleDetail.setOnClickListener(androidXDatabindingModuleOnReadBookListenerAndroidViewViewOnClickListener);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private ChoiceItemRoleModule value;

        public OnClickListenerImpl setValue(ChoiceItemRoleModule value) {
            this.value = value;
            // Returning null for a null module leaves the card with no listener instead of one
            // holding a null value.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked card view to readBook on the module from the last rebind.
            this.value.readBook(arg0);
        }
    }
}
