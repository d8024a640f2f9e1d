/*
 * Binds a SettingViewModule to the settings screen. It wires click listeners on the about, reset,
 * logout, clear-cache and check-update rows, fills the cache size text, and shows or hides rows
 * and update icons from the module's flags. Setting the module, or a change reported by the
 * observed module, ORs a bit into mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits and touches only the views whose mask overlaps them. Bit 1 is the module
 * itself, bits 2 to 32 are single module values and bit 64 is a full refresh, so each mask that
 * guards a view update includes 1 and 64.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.ui.viewmodel.SettingViewModule;

public class ActivitySettingBinding extends ViewDataBinding {
    /**
     * With no included layouts and no id map, mapBindings finds every view through its binding tag
     * in the layout, and the constructor clears each tag once the view is captured.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final LinearLayout appAbout;
    @NonNull
    public final LinearLayout cacheClear;
    @NonNull
    public final TextView cacheSize;
    @NonNull
    public final LinearLayout checkUpdate;
    @NonNull
    public final TextView isLast;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView needUpdate;
    @NonNull
    public final ImageView needUpdateArrow;
    /**
     * Each cached listener is created once and reused across passes; setValue re-points it at the
     * module current in that pass.
     */
    private OnClickListenerImpl4 mModuleAboutClickAndroidViewViewOnClickListener;
    /**
     * Pending-update bits, read and written only under synchronized(this). It starts with every
     * bit set, and the constructor's invalidateAll replaces that with 64.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private SettingViewModule mModule;
    private ActivitySettingBinding.OnClickListenerImpl mModuleOnClearCacheClickAndroidViewViewOnClickListener;
    private ActivitySettingBinding.OnClickListenerImpl1 mModuleResetInfoClickAndroidViewViewOnClickListener;
    private ActivitySettingBinding.OnClickListenerImpl2 mModuleLogoutClickAndroidViewViewOnClickListener;
    @NonNull
    public final LinearLayout resetInfo;
    private ActivitySettingBinding.OnClickListenerImpl3 mModuleCheckUpdateClickAndroidViewViewOnClickListener;
    @NonNull
    public final LinearLayout toLogin;

    public ActivitySettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // The array holds the 10 tagged views indexed by binding number, with the root
        // LinearLayout at index 0.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.appAbout = (LinearLayout) bindings[7];
        this.appAbout.setTag((Object) null);
        this.cacheClear = (LinearLayout) bindings[1];
        this.cacheClear.setTag((Object) null);
        this.cacheSize = (TextView) bindings[2];
        this.cacheSize.setTag((Object) null);
        this.checkUpdate = (LinearLayout) bindings[3];
        this.checkUpdate.setTag((Object) null);
        this.isLast = (TextView) bindings[4];
        this.isLast.setTag((Object) null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.needUpdate = (ImageView) bindings[5];
        this.needUpdate.setTag((Object) null);
        this.needUpdateArrow = (ImageView) bindings[6];
        this.needUpdateArrow.setTag((Object) null);
        this.resetInfo = (LinearLayout) bindings[8];
        this.resetInfo.setTag((Object) null);
        this.toLogin = (LinearLayout) bindings[9];
        this.toLogin.setTag((Object) null);
        this.setRootTag(root);
        // Marks everything dirty so the first pass fills every view even before a module is set:
        // with no module the reset and logout rows are hidden (GONE), isLast is shown, the update
        // icons are hidden, cacheSize gets null text and every listener is null.
        this.invalidateAll();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 64 alone reaches every view mask.
            this.mDirtyFlags = 64L;
        }
        this.requestRebind();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 139 is accepted; any other id returns false so the caller learns this
        // binding has no such variable.
        if (139 == variableId) {
            this.setModule((SettingViewModule) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setModule(@Nullable SettingViewModule Module) {
        // Registers the module as the observable in local slot 0, replacing any earlier module's
        // registration, so its property changes arrive in onFieldChange with localFieldId 0.
        this.updateRegistration(0, Module);
        this.mModule = Module;
        synchronized (this) {
            // Bit 1 refreshes every view group on the next pass, since a new module may differ in
            // every value.
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(139);
        super.requestRebind();
    }

    /**
     * Slot 0 is the only registered observable, so any other slot is ignored.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeModule((SettingViewModule) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeModule(SettingViewModule Module, int fieldId) {
        // fieldId 0 means the whole module changed and maps to bit 1. Each other id maps to the
        // single bit whose mask reads that value: 140→2 for isNeedClear, 35→4 for getCacheSize,
        // 142→8 for isNeedUpdate, 193→16 for isShowReset and 191→32 for isShowLogout. Unknown ids
        // return false and schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 140) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 35) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 142) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 193) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 191) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        String androidPlatformTextStrCacheSize = null;
        boolean isShowReset = false;
        ActivitySettingBinding.OnClickListenerImpl4 moduleAboutClickAndroidViewViewOnClickListener = null;
        boolean isShowLogout = false;
        boolean isNeedUpdate1 = false;
        boolean androidPlatformTextCheckEnumThree = false;
        ActivitySettingBinding.OnClickListenerImpl2 moduleLogoutClickAndroidViewViewOnClickListener = null;
        int androidPlatformTextCheckEnumFour = 0;
        int androidPlatformTextCheckEnumFive = 0;
        ActivitySettingBinding.OnClickListenerImpl moduleOnClearCacheClickAndroidViewViewOnClickListener = null;
        ActivitySettingBinding.OnClickListenerImpl3 moduleCheckUpdateClickAndroidViewViewOnClickListener = null;
        int androidPlatformTextCheckEnumTwo = 0;
        int androidPlatformTextCheckEnumOne = 0;
        boolean isNeedClear = false;
        ActivitySettingBinding.OnClickListenerImpl1 moduleResetInfoClickAndroidViewViewOnClickListener = null;
        // Take and clear the bits atomically. A change that arrives while the views are being
        // updated sets fresh bits for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Read once so the whole pass works on the same module, even if setModule runs meanwhile.
        SettingViewModule module = this.mModule;
        long temp0;
        long temp1;

        if ((dirtyFlags & 127L) != 0L) {
            // Mask 81 is bits 1, 16 and 64. A null module leaves isShowReset false, which hides
            // the reset row (8 is View.GONE, 0 is View.VISIBLE).
            temp0 = dirtyFlags & 81L;
            if (temp0 != 0L) {
                if (module != null) {
                    isShowReset = module.isShowReset();
                }

                if (temp0 != 0L) {
                    if (isShowReset) {
                        dirtyFlags |= 1024L;
                    } else {
                        dirtyFlags |= 512L;
                    }
                }

                androidPlatformTextCheckEnumFour = isShowReset ? 0 : 8;
            }

            // The about, reset and logout listeners depend only on which module is bound, so they
            // are rebuilt on bits 1 or 64 alone. With a null module this block is skipped and the
            // locals stay null, so the later setOnClickListener calls remove those clicks.
            if ((dirtyFlags & 65L) != 0L && module != null) {
                if (this.mModuleResetInfoClickAndroidViewViewOnClickListener == null) {
                    moduleResetInfoClickAndroidViewViewOnClickListener = new ActivitySettingBinding.OnClickListenerImpl1();
                    this.mModuleResetInfoClickAndroidViewViewOnClickListener = moduleResetInfoClickAndroidViewViewOnClickListener;
                } else {
                    moduleResetInfoClickAndroidViewViewOnClickListener = this.mModuleResetInfoClickAndroidViewViewOnClickListener;
                }

                moduleResetInfoClickAndroidViewViewOnClickListener = moduleResetInfoClickAndroidViewViewOnClickListener.setValue(module);
                if (this.mModuleLogoutClickAndroidViewViewOnClickListener == null) {
                    moduleLogoutClickAndroidViewViewOnClickListener = new ActivitySettingBinding.OnClickListenerImpl2();
                    this.mModuleLogoutClickAndroidViewViewOnClickListener = moduleLogoutClickAndroidViewViewOnClickListener;
                } else {
                    moduleLogoutClickAndroidViewViewOnClickListener = this.mModuleLogoutClickAndroidViewViewOnClickListener;
                }

                moduleLogoutClickAndroidViewViewOnClickListener = moduleLogoutClickAndroidViewViewOnClickListener.setValue(module);
                if (this.mModuleAboutClickAndroidViewViewOnClickListener == null) {
                    moduleAboutClickAndroidViewViewOnClickListener = new ActivitySettingBinding.OnClickListenerImpl4();
                    this.mModuleAboutClickAndroidViewViewOnClickListener = moduleAboutClickAndroidViewViewOnClickListener;
                } else {
                    moduleAboutClickAndroidViewViewOnClickListener = this.mModuleAboutClickAndroidViewViewOnClickListener;
                }

                moduleAboutClickAndroidViewViewOnClickListener = moduleAboutClickAndroidViewViewOnClickListener.setValue(module);
            }

            // Mask 67 adds bit 2. When isNeedClear is true, bit 16384 is set so the clear-cache
            // listener is prepared further down; otherwise that listener stays null.
            temp1 = dirtyFlags & 67L;
            if (temp1 != 0L) {
                if (module != null) {
                    androidPlatformTextCheckEnumThree = module.isNeedClear();
                }

                if (temp1 != 0L) {
                    if (androidPlatformTextCheckEnumThree) {
                        dirtyFlags |= 16384L;
                    } else {
                        dirtyFlags |= 8192L;
                    }
                }

                isNeedClear = androidPlatformTextCheckEnumThree;
            }

            // Worked example: a change with field id 142 leaves dirtyFlags at 8. Only 8 & 73 is
            // non-zero, so only isNeedUpdate is read. If it is true, bit 256 is set and the
            // check-update listener is prepared. checkUpdate, isLast, needUpdate and
            // needUpdateArrow are then refreshed, and all other views are left alone.
            temp0 = dirtyFlags & 73L;
            if (temp0 != 0L) {
                if (module != null) {
                    isNeedUpdate1 = module.isNeedUpdate();
                }

                if (temp0 != 0L) {
                    if (isNeedUpdate1) {
                        dirtyFlags |= 256L;
                        dirtyFlags |= 4096L;
                        dirtyFlags |= 65536L;
                    } else {
                        dirtyFlags |= 128L;
                        dirtyFlags |= 2048L;
                        dirtyFlags |= 32768L;
                    }
                }

                // isLast and the two update icons are opposites: a pending update hides isLast and
                // shows both icons, and no update does the reverse.
                androidPlatformTextCheckEnumOne = isNeedUpdate1 ? 8 : 0;
                androidPlatformTextCheckEnumTwo = isNeedUpdate1 ? 0 : 8;
            }

            // Mask 97 adds bit 32; the logout row is shown only when isShowLogout is true.
            temp1 = dirtyFlags & 97L;
            if (temp1 != 0L) {
                if (module != null) {
                    isShowLogout = module.isShowLogout();
                }

                if (temp1 != 0L) {
                    if (isShowLogout) {
                        dirtyFlags |= 262144L;
                    } else {
                        dirtyFlags |= 131072L;
                    }
                }

                androidPlatformTextCheckEnumFive = isShowLogout ? 0 : 8;
            }

            // Mask 69 adds bit 4; a null module yields null text for cacheSize.
            if ((dirtyFlags & 69L) != 0L) {
                if (module != null) {
                    androidPlatformTextStrCacheSize = module.getCacheSize();
                }
            }
        }

        // Bit 16384 is set only in this pass and only when isNeedClear was true, so the
        // clear-cache listener is built only when clearing is offered.
        if ((dirtyFlags & 16384L) != 0L) {
            if (module != null) {
                if (this.mModuleOnClearCacheClickAndroidViewViewOnClickListener == null) {
                    moduleOnClearCacheClickAndroidViewViewOnClickListener = new ActivitySettingBinding.OnClickListenerImpl();
                    this.mModuleOnClearCacheClickAndroidViewViewOnClickListener = moduleOnClearCacheClickAndroidViewViewOnClickListener;
                } else {
                    moduleOnClearCacheClickAndroidViewViewOnClickListener = this.mModuleOnClearCacheClickAndroidViewViewOnClickListener;
                }

                moduleOnClearCacheClickAndroidViewViewOnClickListener = moduleOnClearCacheClickAndroidViewViewOnClickListener.setValue(module);
            }
        }

        // Bit 256 is set only when isNeedUpdate was true in this pass, so the check-update
        // listener exists only while an update is pending.
        if ((dirtyFlags & 256L) != 0L) {
            if (module != null) {
                if (this.mModuleCheckUpdateClickAndroidViewViewOnClickListener == null) {
                    moduleCheckUpdateClickAndroidViewViewOnClickListener = new ActivitySettingBinding.OnClickListenerImpl3();
                    this.mModuleCheckUpdateClickAndroidViewViewOnClickListener = moduleCheckUpdateClickAndroidViewViewOnClickListener;
                } else {
                    moduleCheckUpdateClickAndroidViewViewOnClickListener = this.mModuleCheckUpdateClickAndroidViewViewOnClickListener;
                }

                moduleCheckUpdateClickAndroidViewViewOnClickListener = moduleCheckUpdateClickAndroidViewViewOnClickListener.setValue(module);
            }
        }

        temp0 = dirtyFlags & 73L;
        // Both ternaries give the check-update listener only when mask 73 is dirty and
        // isNeedUpdate is true, and null otherwise, so the row has its listener removed when no
        // update is pending. The next line does the same for clear cache under mask 67 and
        // isNeedClear.
        ActivitySettingBinding.OnClickListenerImpl3 androidPlatformViewOnClickListenerNull01 = temp0 != 0L ? (temp0 != 0L ? (isNeedUpdate1 ? moduleCheckUpdateClickAndroidViewViewOnClickListener : null) : null) : null;
        temp1 = dirtyFlags & 67L;
        ActivitySettingBinding.OnClickListenerImpl androidPlatformViewOnClickListenerNull00 = temp1 != 0L ? (temp1 != 0L ? (isNeedClear ? moduleOnClearCacheClickAndroidViewViewOnClickListener : null) : null) : null;
        // Each setter runs only when its mask overlaps the taken bits, so views whose inputs did
        // not change are not touched.
        if ((dirtyFlags & 65L) != 0L) {
            this.appAbout.setOnClickListener(moduleAboutClickAndroidViewViewOnClickListener);
            this.resetInfo.setOnClickListener(moduleResetInfoClickAndroidViewViewOnClickListener);
            this.toLogin.setOnClickListener(moduleLogoutClickAndroidViewViewOnClickListener);
        }

        if ((dirtyFlags & 67L) != 0L) {
            this.cacheClear.setOnClickListener(androidPlatformViewOnClickListenerNull00);
        }

        if ((dirtyFlags & 69L) != 0L) {
            TextViewBindingAdapter.setText(this.cacheSize, androidPlatformTextStrCacheSize);
        }

        if ((dirtyFlags & 73L) != 0L) {
            this.checkUpdate.setOnClickListener(androidPlatformViewOnClickListenerNull01);
            this.isLast.setVisibility(androidPlatformTextCheckEnumOne);
            this.needUpdate.setVisibility(androidPlatformTextCheckEnumTwo);
            this.needUpdateArrow.setVisibility(androidPlatformTextCheckEnumTwo);
        }

        if ((dirtyFlags & 81L) != 0L) {
            this.resetInfo.setVisibility(androidPlatformTextCheckEnumFour);
        }

        if ((dirtyFlags & 97L) != 0L) {
            this.toLogin.setVisibility(androidPlatformTextCheckEnumFive);
        }
    }

    /**
     * setValue returns null for a null module. The caller can then pass the result straight to
     * setOnClickListener and remove the click, rather than attach a listener that has no module to
     * call.
     */
    public static class OnClickListenerImpl4 implements View.OnClickListener {
        private SettingViewModule value;

        public OnClickListenerImpl4 setValue(SettingViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click, with its view, to the module's aboutClick.
         */
        public void onClick(View view) {
            this.value.aboutClick(view);
        }
    }

    /**
     * Same pattern as OnClickListenerImpl4; clicks go to checkUpdateClick.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private SettingViewModule value;

        public OnClickListenerImpl3 setValue(SettingViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View view) {
            this.value.checkUpdateClick(view);
        }
    }

    /**
     * Same pattern as OnClickListenerImpl4; clicks go to logoutClick.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private SettingViewModule value;

        public OnClickListenerImpl2 setValue(SettingViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View view) {
            this.value.logoutClick(view);
        }
    }

    /**
     * Same pattern as OnClickListenerImpl4; clicks go to resetInfoClick.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private SettingViewModule value;

        public OnClickListenerImpl1 setValue(SettingViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View view) {
            this.value.resetInfoClick(view);
        }
    }

    /**
     * Same pattern as OnClickListenerImpl4; clicks go to onClearCacheClick.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private SettingViewModule value;

        public OnClickListenerImpl setValue(SettingViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View view) {
            this.value.onClearCacheClick(view);
        }
    }
}
