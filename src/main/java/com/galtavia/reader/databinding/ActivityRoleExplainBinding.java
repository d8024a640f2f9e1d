/*
 * Binds a RoleExplainModule to the role explanation layout. It keeps references to nineteen views
 * and listens to the module for property changes. It writes the two role names, the two role image
 * URLs and the dialogue text into the views, and each URL goes to two image views at once.
 * Property callbacks OR a bit into mDirtyFlags and request a rebind. executeBindings takes and
 * clears the bits and updates only the views whose mask overlaps them, so a single property change
 * touches one text or one pair of images. The module arrives through setRoleExplainModule or
 * setVariable with id 167.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.role.RoleExplainModule;
import com.galtavia.reader.ui.widget.role.RolePictureBackgroundView;
import com.galtavia.reader.ui.widget.role.RoleReplaceContentView;

public class ActivityRoleExplainBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 8–18 of the mapBindings array: views found by id that have no bound
     * expressions.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits: 0x1 module replaced or fully changed, 0x2 field 122, 0x4 field 121, 0x8 field 166,
     * 0x10 field 165, 0x20 field 63, 0x40 everything. The all-ones start value is replaced by 0x40
     * in the constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView btnThroughOhter;
    @NonNull
    public final TextView btnThroughSure;
    @NonNull
    public final RelativeLayout flBottom;
    @NonNull
    public final View guide;
    @NonNull
    public final ImageView ivLeftRole;
    @NonNull
    public final ImageView ivRightRole;
    @NonNull
    public final ImageView ivRole1;
    @NonNull
    public final ImageView ivRole2;
    @NonNull
    public final LinearLayout llBtnView;
    @NonNull
    public final View llBtnViewBg;
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final FrameLayout rlLeftRoleView;
    @NonNull
    public final FrameLayout rlRightRoleView;
    @NonNull
    public final RolePictureBackgroundView roleBgView;
    @NonNull
    public final TextView tvDialogue;
    @NonNull
    public final RoleReplaceContentView tvFadeIn;
    @NonNull
    public final TextView tvLeftRole;
    @NonNull
    public final TextView tvRightRole;
    @NonNull
    private final RelativeLayout boundRootView;
    @Nullable
    private RoleExplainModule mRoleExplainModule;

    static {
        sViewsWithIds.put( R.id.role_bg_view, 8 );
        sViewsWithIds.put( R.id.tv_fade_in, 9 );
        sViewsWithIds.put( R.id.fl_bottom, 10 );
        sViewsWithIds.put( R.id.rl_left_role_view, 11 );
        sViewsWithIds.put( R.id.rl_right_role_view, 12 );
        sViewsWithIds.put( R.id.guide, 13 );
        sViewsWithIds.put( R.id.ll_btn_view_bg, 14 );
        sViewsWithIds.put( R.id.ll_btn_view, 15 );
        sViewsWithIds.put( R.id.btn_through_sure, 16 );
        sViewsWithIds.put( R.id.btn_through_ohter, 17 );
        sViewsWithIds.put( R.id.lottie_view, 18 );
    }

    public ActivityRoleExplainBinding( @NonNull DataBindingComponent bindingComponent, @NonNull View root ) {
        // Only one observable slot is watched: the module itself, slot 0.
        super( bindingComponent, root, 1 );
        // 19 slots: 0–7 are tag-located views (root, the four role images, the two names and the
        // dialogue), 8–18 come from sViewsWithIds.
        Object[] bindings = mapBindings( bindingComponent, root, 19,
                sIncludes, sViewsWithIds );
        this.btnThroughOhter = (TextView)bindings[17];
        this.btnThroughSure = (TextView)bindings[16];
        this.flBottom = (RelativeLayout)bindings[10];
        this.guide = (View)bindings[13];
        this.ivLeftRole = (ImageView)bindings[1];
        this.ivLeftRole.setTag( null );
        this.ivRightRole = (ImageView)bindings[3];
        this.ivRightRole.setTag( null );
        // ivRole1 sits in slot 7 and ivRole2 in slot 6, the reverse of their name order;
        // executeBindings pairs ivRole1 with the left URL and ivRole2 with the right.
        this.ivRole1 = (ImageView)bindings[7];
        this.ivRole1.setTag( null );
        this.ivRole2 = (ImageView)bindings[6];
        this.ivRole2.setTag( null );
        this.llBtnView = (LinearLayout)bindings[15];
        this.llBtnViewBg = (View)bindings[14];
        this.lottieView = (LottieAnimationView)bindings[18];
        this.boundRootView = (RelativeLayout)bindings[0];
        this.boundRootView.setTag( null );
        this.rlLeftRoleView = (FrameLayout)bindings[11];
        this.rlRightRoleView = (FrameLayout)bindings[12];
        this.roleBgView = (RolePictureBackgroundView)bindings[8];
        this.tvDialogue = (TextView)bindings[5];
        this.tvDialogue.setTag( null );
        this.tvFadeIn = (RoleReplaceContentView)bindings[9];
        this.tvLeftRole = (TextView)bindings[2];
        this.tvLeftRole.setTag( null );
        this.tvRightRole = (TextView)bindings[4];
        this.tvRightRole.setTag( null );
        setRootTag( root );
        // bindings processed
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized( this ) {
            // 0x40 lies in every mask in executeBindings, so the next pass reads every property
            // and sets every bound view.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized( this ) {
            if( mDirtyFlags != 0 ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable( int variableId, @Nullable Object variable ) {
        boolean variableSet = true;
        // Any id other than 167 is ignored and reported with false, leaving the current module in
        // place.
        if( 167 == variableId ) {
            setRoleExplainModule( (RoleExplainModule)variable );
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setRoleExplainModule( @Nullable RoleExplainModule RoleExplainModule ) {
        // Moves the slot-0 listener onto the new module, so its later property changes arrive in
        // onChangeRoleExplainModule.
        updateRegistration( 0, RoleExplainModule );
        this.mRoleExplainModule = RoleExplainModule;
        synchronized( this ) {
            // 0x1 is in every mask as well, so replacing the module, even with null, refreshes all
            // bound views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged( 167 );
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId ) {
        // Slot 0 is the only registration, so any other slot returns false and requests no rebind.
        switch( localFieldId ) {
            case 0 :
                return onChangeRoleExplainModule( (RoleExplainModule)object, fieldId );
        }
        return false;
    }

    private boolean onChangeRoleExplainModule( RoleExplainModule RoleExplainModule, int fieldId ) {
        // Each property id sets its own bit; fieldId 0 (all properties) sets 0x1, which every mask
        // contains. Unrecognised ids return false and change nothing.
        if( fieldId == 0 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if( fieldId == 122 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if( fieldId == 121 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if( fieldId == 166 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if( fieldId == 165 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if( fieldId == 63 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized( this ) {
            // Reading and clearing under the lock lets changes that arrive during binding set new
            // bits for the next pass rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String RoleExplainModuleLeftRoleUrl = null;
        String RoleExplainModuleRightRoleUrl = null;
        String RoleExplainModuleDialogue = null;
        String RoleExplainModuleRightRoleName = null;
        String RoleExplainModuleLeftRoleName = null;
        RoleExplainModule RoleExplainModule = mRoleExplainModule;

        // 0x7f covers all seven bits; each inner mask is 0x41 plus exactly one property bit.
        if( ( dirtyFlags & 0x7fL ) != 0 ) {


            // Example: a field-166 change sets only 0x8. 0x8 & 0x45, 0x43, 0x61 and 0x51 are all
            // 0, while 0x8 & 0x49 is 0x8, so only rightRoleUrl is read and only the two right-side
            // images reload.
            if( ( dirtyFlags & 0x45L ) != 0 ) {

                // With no module every value stays null, and null is what gets pushed to the
                // views.
                if( RoleExplainModule != null ) {
                    // read roleExplainModule.leftRoleName
                    RoleExplainModuleLeftRoleName = RoleExplainModule.getLeftRoleName();
                }
            }
            if( ( dirtyFlags & 0x49L ) != 0 ) {

                if( RoleExplainModule != null ) {
                    // read roleExplainModule.rightRoleUrl
                    RoleExplainModuleRightRoleUrl = RoleExplainModule.getRightRoleUrl();
                }
            }
            if( ( dirtyFlags & 0x43L ) != 0 ) {

                if( RoleExplainModule != null ) {
                    // read roleExplainModule.leftRoleUrl
                    RoleExplainModuleLeftRoleUrl = RoleExplainModule.getLeftRoleUrl();
                }
            }
            if( ( dirtyFlags & 0x61L ) != 0 ) {

                if( RoleExplainModule != null ) {
                    // read roleExplainModule.dialogue
                    RoleExplainModuleDialogue = RoleExplainModule.getDialogue();
                }
            }
            if( ( dirtyFlags & 0x51L ) != 0 ) {

                if( RoleExplainModule != null ) {
                    // read roleExplainModule.rightRoleName
                    RoleExplainModuleRightRoleName = RoleExplainModule.getRightRoleName();
                }
            }
        }
        // batch finished
        if( ( dirtyFlags & 0x43L ) != 0 ) {
            // The left URL feeds both the left portrait and ivRole1, so a change reloads both with
            // the same image.
            BindingAdapterUtil.loadImage( this.ivLeftRole, RoleExplainModuleLeftRoleUrl );
            BindingAdapterUtil.loadImage( this.ivRole1, RoleExplainModuleLeftRoleUrl );
        }
        if( ( dirtyFlags & 0x49L ) != 0 ) {
            // Same pairing on the right side: ivRightRole and ivRole2 share the right URL.
            BindingAdapterUtil.loadImage( this.ivRightRole, RoleExplainModuleRightRoleUrl );
            BindingAdapterUtil.loadImage( this.ivRole2, RoleExplainModuleRightRoleUrl );
        }
        if( ( dirtyFlags & 0x61L ) != 0 ) {
            // Dialogue reacts only to field 63, a new module, or a full refresh.
            TextViewBindingAdapter.setText( this.tvDialogue, RoleExplainModuleDialogue );
        }
        if( ( dirtyFlags & 0x45L ) != 0 ) {
            TextViewBindingAdapter.setText( this.tvLeftRole, RoleExplainModuleLeftRoleName );
        }
        if( ( dirtyFlags & 0x51L ) != 0 ) {
            TextViewBindingAdapter.setText( this.tvRightRole, RoleExplainModuleRightRoleName );
        }
    }
}
