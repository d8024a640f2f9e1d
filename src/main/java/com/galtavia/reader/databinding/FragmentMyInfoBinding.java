/*
 * Binds a MyInfoViewModel to the account screen by pushing its values into text, visibility,
 * images and click listeners on fifteen views located in the constructor. setModule and the
 * model's property callbacks only set bits in mDirtyFlags and request a rebind. The later
 * executeBindings call takes and clears those bits and rewrites only the views whose masks overlap
 * them. The user's anonymous flag decides whether five account entries open login or their own
 * action, and whether money, purchase count and avatar are shown. mDirtyFlags is the only state
 * touched from several paths and is always read or written under synchronized(this); listener
 * wrappers are reused across rebinds.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.ui.viewmodel.MyInfoViewModel;
import com.galtavia.reader.ui.widget.ShadowView;

/**
 * Binding for the "my info" screen. It keeps one MyInfoViewModel (mModule) and pushes its
 * observable fields into fifteen views. Each observable field owns one bit in mDirtyFlags, so a
 * later change rebinds only the views that depend on that bit.
 */
public class FragmentMyInfoBinding extends ViewDataBinding {

    /**
     * No included layouts and no id-only views are declared, so mapBindings receives null for both
     * and finds all fifteen views from the root alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final TextView buyCount;

    @NonNull
    public final TextView commentCount;

    @NonNull
    public final LinearLayout itemCommentMsg;

    @NonNull
    public final LinearLayout itemFeedback;

    @NonNull
    public final LinearLayout itemHistory;

    @NonNull
    public final LinearLayout itemPaymentList;

    @NonNull
    public final LinearLayout itemSetting;

    @NonNull
    public final LinearLayout itemWallet;

    @NonNull
    public final ImageView loginOrRecharge;

    /**
     * loginOrRechargeWord, rootScrollView and fbMsgCountView are private, so only executeBindings
     * changes them; the other views are public for the hosting code.
     */
    @NonNull
    private final TextView loginOrRechargeWord;

    @NonNull
    private final ScrollView rootScrollView;

    @NonNull
    private final TextView fbMsgCountView;

    @NonNull
    public final TextView myMoney;

    @NonNull
    public final ShadowView userIcon;

    @NonNull
    public final TextView userName;
    /**
     * Null is allowed: every model-backed value then falls back to 0, 0.0, false or null, and no
     * model-backed click listener is attached.
     */
    @Nullable
    private MyInfoViewModel mModule;
    /**
     * Listener wrappers are created on first need and kept for the binding's lifetime; each rebind
     * points them at the current model through setValue instead of allocating new ones.
     */
    private OnClickListenerImpl mModuleOnSettingAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mModuleOnHistoryAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mModuleOnFeedbackAndroidViewViewOnClickListener;
    private OnClickListenerImpl7 mModuleOnCommentMsgAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mModuleOnPaymentAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mModuleOnRechargeAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mModuleOnIconEditAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mModuleOnWalletAndroidViewViewOnClickListener;
    private OnClickListenerImpl8 mModuleOnNameEditAndroidViewViewOnClickListener;
    private OnClickListenerImpl9 mModuleGotoLoginAndroidViewViewOnClickListener;
    /**
     * Bits 0x1 to 0x100 mark model properties and 0x200 marks a full rebind. Higher bits exist
     * only inside executeBindings to record which side of an anonymous test was taken. The -1
     * start value is replaced by 0x200 in the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentMyInfoBinding(@NonNull final DataBindingComponent bindingComponent,
                                 @NonNull View root) {
        // The last argument, 1, is the number of observed objects; it matches the single local
        // field id 0 used by setModule and onFieldChange.
        super(bindingComponent, root, 1);
        // Fifteen views are taken from the root, with indices 0 to 14 in the layout. The casts
        // below must match each view's type in the layout, or the constructor throws.
        final Object[] bindings = mapBindings(bindingComponent, root, 15,
                sIncludes, sViewsWithIds);
        // Each setTag(null) clears the tag that mapBindings used to find the view; setRootTag then
        // ties this binding to the root view.
        this.buyCount = (TextView) bindings[9];
        this.buyCount.setTag(null);
        this.commentCount = (TextView) bindings[7];
        this.commentCount.setTag(null);
        this.itemCommentMsg = (LinearLayout) bindings[6];
        this.itemCommentMsg.setTag(null);
        this.itemFeedback = (LinearLayout) bindings[12];
        this.itemFeedback.setTag(null);
        this.itemHistory = (LinearLayout) bindings[10];
        this.itemHistory.setTag(null);
        this.itemPaymentList = (LinearLayout) bindings[8];
        this.itemPaymentList.setTag(null);
        this.itemSetting = (LinearLayout) bindings[11];
        this.itemSetting.setTag(null);
        this.itemWallet = (LinearLayout) bindings[4];
        this.itemWallet.setTag(null);
        this.loginOrRecharge = (ImageView) bindings[3];
        this.loginOrRecharge.setTag(null);
        this.loginOrRechargeWord = (TextView) bindings[14];
        this.loginOrRechargeWord.setTag(null);
        this.rootScrollView = (ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.fbMsgCountView = (TextView) bindings[13];
        this.fbMsgCountView.setTag(null);
        this.myMoney = (TextView) bindings[5];
        this.myMoney.setTag(null);
        this.userIcon = (ShadowView) bindings[1];
        this.userIcon.setTag(null);
        this.userName = (TextView) bindings[2];
        this.userName.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view, even before a
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200 alone is enough because every mask tested in executeBindings includes it; the
            // assignment also replaces any bits already pending.
            mDirtyFlags = 0x200L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the module id is handled; any other id changes nothing and returns false so the
        // caller can tell it was not accepted.
        boolean variableSet = true;
        // 139: module
        if (139 == variableId) {
            // The cast throws ClassCastException if the value for this id is not a
            // MyInfoViewModel.
            setModule((MyInfoViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModule(@Nullable MyInfoViewModel Module) {
        // Registers the model as observed object 0, replacing any earlier model's registration, so
        // its later property changes arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized (this) {
            // Bit 0x1 is in every mask, so a new model refreshes all views and listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, so any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModule((MyInfoViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModule(MyInfoViewModel Module, int fieldId) {
        // Field id 0 means the model reported all its properties changed, so it sets the same bit
        // as replacing the model.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 241) {
            // userAnonymous
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 242) {
            // userAvatrUrl
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 245) {
            // userNickname
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 243) {
            // userBalance
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 246) {
            // userRedPacket
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 49) {
            // commentCount
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 244) {
            // userBookCount
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 77) {
            // fbMsgCount
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // Unknown property ids return false, so a change to a property no view shows does not
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means changes arriving during this update set fresh
        // bits and get their own rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MyInfoViewModel module = mModule;
        View.OnClickListener moduleOnSetting = null;
        View.OnClickListener moduleOnHistory = null;
        View.OnClickListener moduleOnFeedback = null;
        View.OnClickListener moduleOnCommentMsg = null;
        Drawable loginOrRechargeDrawable = null;
        Drawable userNameDrawableRight = null;
        String commentCountText = null;
        String moduleUserNickname = null;
        int commentCountVisibility = 0;
        boolean moduleUserAnonymous = false;
        String fbMsgCountText = null;
        int fbMsgCountVisibility = 0;

        // 0x3ff covers the nine model bits and the full-rebind bit; nothing inside is computed
        // unless one of them is dirty.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Settings, history, feedback and comment-message listeners depend only on which model
            // is bound, hence mask 0x201.
            if ((dirtyFlags & 0x201L) != 0 && module != null) {
                if (mModuleOnSettingAndroidViewViewOnClickListener == null) {
                    mModuleOnSettingAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                moduleOnSetting = mModuleOnSettingAndroidViewViewOnClickListener.setValue(module);

                if (mModuleOnHistoryAndroidViewViewOnClickListener == null) {
                    mModuleOnHistoryAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                }
                moduleOnHistory = mModuleOnHistoryAndroidViewViewOnClickListener.setValue(module);

                if (mModuleOnFeedbackAndroidViewViewOnClickListener == null) {
                    mModuleOnFeedbackAndroidViewViewOnClickListener = new OnClickListenerImpl4();
                }
                moduleOnFeedback = mModuleOnFeedbackAndroidViewViewOnClickListener.setValue(module);

                if (mModuleOnCommentMsgAndroidViewViewOnClickListener == null) {
                    mModuleOnCommentMsgAndroidViewViewOnClickListener = new OnClickListenerImpl7();
                }
                moduleOnCommentMsg = mModuleOnCommentMsgAndroidViewViewOnClickListener.setValue(module);
            }
            if ((dirtyFlags & 0x301L) != 0) {
                // A feedback count of 0 hides the view with GONE; any other value, say 3, shows it
                // with the text FormatUtil.convertMessageCount returns for 3.
                int moduleFbMsgCount = module != null ? module.getFbMsgCount() : 0;
                boolean fbMsgCountZero = moduleFbMsgCount == 0;
                fbMsgCountText = FormatUtil.convertMessageCount(moduleFbMsgCount);
                if (fbMsgCountZero) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
                fbMsgCountVisibility = fbMsgCountZero ? View.GONE : View.VISIBLE;
            }
            // 0x2b7 is the union of the four masks below, so whenever one of them matches,
            // moduleUserAnonymous has been read from the model; otherwise it keeps its false
            // default and is never used.
            if ((dirtyFlags & 0x2b7L) != 0) {
                if (module != null) {
                    moduleUserAnonymous = module.isUserAnonymous();
                }
                // On this path 0x400 selects formatting the money text; 0x800 is the anonymous
                // side, where the text is cleared instead.
                if ((dirtyFlags & 0x233L) != 0) {
                    if (moduleUserAnonymous) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // For a signed-in user each bit picks one action listener: 0x1000 payment,
                // 0x100000 wallet, 0x400000 recharge, 0x1000000 icon edit, 0x10000000 name edit.
                // The anonymous bits are gathered later by mask 0x22a02000 to build the login
                // listener.
                if ((dirtyFlags & 0x203L) != 0) {
                    if (moduleUserAnonymous) {
                        dirtyFlags |= 0x2000L | 0x8000L | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L
                                | 0x20000000L;
                    } else {
                        dirtyFlags |= 0x1000L | 0x4000L | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L
                                | 0x10000000L;
                    }
                }
                // 0x10000 selects formatting the purchased-book count.
                if ((dirtyFlags & 0x283L) != 0) {
                    if (moduleUserAnonymous) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                // 0x40000 selects reading the avatar url.
                if ((dirtyFlags & 0x207L) != 0) {
                    if (moduleUserAnonymous) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x203L) != 0) {
                    // Anonymous users get no edit icon beside the name and the login image;
                    // signed-in users get the edit icon and the pay image.
                    userNameDrawableRight = moduleUserAnonymous ? null : getDrawableFromResource(userName, R.drawable.icon_user_edit);
                    loginOrRechargeDrawable = moduleUserAnonymous ? getDrawableFromResource(loginOrRecharge, R.drawable.btn_user_login) : getDrawableFromResource(loginOrRecharge, R.drawable.btn_user_pay);
                }
            }
            // Mirrors the feedback count above: zero hides the view, any other count shows it
            // formatted.
            if ((dirtyFlags & 0x241L) != 0) {
                int moduleCommentCount = module != null ? module.getCommentCount() : 0;
                boolean commentCountZero = moduleCommentCount == 0;
                commentCountText = FormatUtil.convertMessageCount(moduleCommentCount);
                if (commentCountZero) {
                    dirtyFlags |= 0x200000000L;
                } else {
                    dirtyFlags |= 0x100000000L;
                }
                commentCountVisibility = commentCountZero ? View.GONE : View.VISIBLE;
            }
            // The nickname needs no anonymous test; it is read whenever the model, the nickname or
            // a full rebind is dirty.
            if ((dirtyFlags & 0x209L) != 0 && module != null) {
                moduleUserNickname = module.getUserNickname();
            }
        }

        // The url is read only on the signed-in side; an avatar-only change (0x4) still re-reads
        // the anonymous flag through mask 0x207, so the url is never shown for an anonymous user.
        String moduleUserAvatrUrl = (dirtyFlags & 0x40000L) != 0 && module != null ? module.getUserAvatrUrl() : null;

        // Each action listener below is built only when its signed-in bit was set above, and the
        // login listener only when an anonymous bit was.
        View.OnClickListener moduleOnRecharge = null;
        if ((dirtyFlags & 0x400000L) != 0 && module != null) {
            if (mModuleOnRechargeAndroidViewViewOnClickListener == null) {
                mModuleOnRechargeAndroidViewViewOnClickListener = new OnClickListenerImpl1();
            }
            moduleOnRecharge = mModuleOnRechargeAndroidViewViewOnClickListener.setValue(module);
        }
        View.OnClickListener moduleOnPayment = null;
        if ((dirtyFlags & 0x1000L) != 0 && module != null) {
            if (mModuleOnPaymentAndroidViewViewOnClickListener == null) {
                mModuleOnPaymentAndroidViewViewOnClickListener = new OnClickListenerImpl3();
            }
            moduleOnPayment = mModuleOnPaymentAndroidViewViewOnClickListener.setValue(module);
        }
        String formatUserInfoMoney = null;
        // Example: only userBalance changes, so flags are 0x10. Masks 0x3ff, 0x2b7 and 0x233
        // match, the anonymous flag is re-read and, for a signed-in user, 0x400 is set. This block
        // then formats the money, and at the end only myMoney is written.
        if ((dirtyFlags & 0x400L) != 0) {
            float moduleUserBalance = 0.0F;
            float moduleUserRedPacket = 0.0F;
            if (module != null) {
                moduleUserBalance = module.getUserBalance();
                moduleUserRedPacket = module.getUserRedPacket();
            }
            // The user_info_money string receives the balance first and the red-packet value
            // second; with a null model both are 0.0.
            formatUserInfoMoney = String.format(myMoney.getResources().getString(R.string.user_info_money),
                    Float.valueOf(moduleUserBalance), Float.valueOf(moduleUserRedPacket));
        }
        View.OnClickListener moduleOnIconEdit = null;
        if ((dirtyFlags & 0x1000000L) != 0 && module != null) {
            if (mModuleOnIconEditAndroidViewViewOnClickListener == null) {
                mModuleOnIconEditAndroidViewViewOnClickListener = new OnClickListenerImpl5();
            }
            moduleOnIconEdit = mModuleOnIconEditAndroidViewViewOnClickListener.setValue(module);
        }
        String formatUserInfoBuy = null;
        if ((dirtyFlags & 0x10000L) != 0) {
            int moduleUserBookCount = module != null ? module.getUserBookCount() : 0;
            formatUserInfoBuy = String.format(buyCount.getResources().getString(R.string.user_info_buy),
                    Integer.valueOf(moduleUserBookCount));
        }
        View.OnClickListener moduleOnWallet = null;
        if ((dirtyFlags & 0x100000L) != 0 && module != null) {
            if (mModuleOnWalletAndroidViewViewOnClickListener == null) {
                mModuleOnWalletAndroidViewViewOnClickListener = new OnClickListenerImpl6();
            }
            moduleOnWallet = mModuleOnWalletAndroidViewViewOnClickListener.setValue(module);
        }
        View.OnClickListener moduleOnNameEdit = null;
        if ((dirtyFlags & 0x10000000L) != 0 && module != null) {
            if (mModuleOnNameEditAndroidViewViewOnClickListener == null) {
                mModuleOnNameEditAndroidViewViewOnClickListener = new OnClickListenerImpl8();
            }
            moduleOnNameEdit = mModuleOnNameEditAndroidViewViewOnClickListener.setValue(module);
        }
        View.OnClickListener moduleGotoLogin = null;
        // 0x22a02000 is the union of the seven anonymous bits set above, so any of them means some
        // entry must open login.
        if ((dirtyFlags & 0x22a02000L) != 0 && module != null) {
            if (mModuleGotoLoginAndroidViewViewOnClickListener == null) {
                mModuleGotoLoginAndroidViewViewOnClickListener = new OnClickListenerImpl9();
            }
            moduleGotoLogin = mModuleGotoLoginAndroidViewViewOnClickListener.setValue(module);
        }

        String myMoneyText = null;
        if ((dirtyFlags & 0x233L) != 0) {
            // An anonymous user's money text is set to null rather than formatted.
            myMoneyText = moduleUserAnonymous ? null : formatUserInfoMoney;
        }
        View.OnClickListener paymentListListener = null;
        View.OnClickListener walletListener = null;
        View.OnClickListener loginOrRechargeListener = null;
        View.OnClickListener userIconListener = null;
        View.OnClickListener userNameListener = null;
        // Anonymous users are sent to login from every account entry
        if ((dirtyFlags & 0x203L) != 0) {
            paymentListListener = moduleUserAnonymous ? moduleGotoLogin : moduleOnPayment;
            walletListener = moduleUserAnonymous ? moduleGotoLogin : moduleOnWallet;
            userIconListener = moduleUserAnonymous ? moduleGotoLogin : moduleOnIconEdit;
            loginOrRechargeListener = moduleUserAnonymous ? moduleGotoLogin : moduleOnRecharge;
            userNameListener = moduleUserAnonymous ? moduleGotoLogin : moduleOnNameEdit;
        }
        String buyCountText = null;
        if ((dirtyFlags & 0x283L) != 0) {
            // An anonymous user gets null purchase text; a signed-in user gets user_info_buy
            // filled with the book count, 0 for a null model.
            buyCountText = moduleUserAnonymous ? null : formatUserInfoBuy;
        }
        String userIconUrl = (dirtyFlags & 0x207L) != 0 && !moduleUserAnonymous ? moduleUserAvatrUrl : null;

        // Writes start only after every value is computed, and each block uses the same mask as
        // the value it writes, so a view is untouched when none of its inputs changed.
        if ((dirtyFlags & 0x283L) != 0) {
            TextViewBindingAdapter.setText(this.buyCount, buyCountText);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            TextViewBindingAdapter.setText(this.commentCount, commentCountText);
            this.commentCount.setVisibility(commentCountVisibility);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            this.itemCommentMsg.setOnClickListener(moduleOnCommentMsg);
            this.itemFeedback.setOnClickListener(moduleOnFeedback);
            this.itemHistory.setOnClickListener(moduleOnHistory);
            this.itemSetting.setOnClickListener(moduleOnSetting);
        }
        // Everything that switches between login and account actions is rewritten together
        // whenever the model, its anonymous flag or a full rebind is dirty.
        if ((dirtyFlags & 0x203L) != 0) {
            this.itemPaymentList.setOnClickListener(paymentListListener);
            this.itemWallet.setOnClickListener(walletListener);
            this.loginOrRecharge.setOnClickListener(loginOrRechargeListener);
            ImageViewBindingAdapter.setImageDrawable(this.loginOrRecharge, loginOrRechargeDrawable);
            // Only the caption changes by resource id here: the login text when anonymous, the
            // recharge text otherwise.
            this.loginOrRechargeWord.setText(moduleUserAnonymous ? R.string.user_info_login : R.string.user_info_recharge);
            this.userIcon.setOnClickListener(userIconListener);
            TextViewBindingAdapter.setDrawableRight(this.userName, userNameDrawableRight);
            this.userName.setOnClickListener(userNameListener);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.fbMsgCountView, fbMsgCountText);
            this.fbMsgCountView.setVisibility(fbMsgCountVisibility);
        }
        if ((dirtyFlags & 0x233L) != 0) {
            TextViewBindingAdapter.setText(this.myMoney, myMoneyText);
        }
        if ((dirtyFlags & 0x207L) != 0) {
            // The url, null for an anonymous user or a null model, goes to
            // BindingAdapterUtil.loadImage together with the pic_ueser drawable.
            BindingAdapterUtil.loadImage(this.userIcon, userIconUrl, getDrawableFromResource(userIcon, R.drawable.pic_ueser));
        }
        if ((dirtyFlags & 0x209L) != 0) {
            TextViewBindingAdapter.setText(this.userName, moduleUserNickname);
        }
    }
    /**
     * setValue returns null for a null model, so a wrapper is handed to a view only while it holds
     * a model and onClick has something to call; this one forwards clicks to onSetting.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSetting(arg0);
        }
    }
    /**
     * Same pattern as the settings wrapper; clicks go to onHistory.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl2 setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onHistory(arg0);
        }
    }
    /**
     * Same pattern; clicks go to onFeedback.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl4 setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFeedback(arg0);
        }
    }
    /**
     * Same pattern; clicks go to onCommentMsg.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl7 setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCommentMsg(arg0);
        }
    }
    /**
     * Same pattern; clicks go to onPayment, used only for a signed-in user.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl3 setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPayment(arg0);
        }
    }
    /**
     * Same pattern; clicks go to onRecharge, used only for a signed-in user.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl1 setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRecharge(arg0);
        }
    }
    /**
     * Same pattern; clicks go to onIconEdit, attached to the avatar only for a signed-in user.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl5 setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onIconEdit(arg0);
        }
    }
    /**
     * Same pattern; clicks go to onWallet, used only for a signed-in user.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl6 setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onWallet(arg0);
        }
    }
    /**
     * Same pattern; clicks go to onNameEdit, attached to the name only for a signed-in user.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl8 setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onNameEdit(arg0);
        }
    }
    /**
     * One instance serves all five account entries while the user is anonymous, so every one of
     * them calls gotoLogin.
     */
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        private MyInfoViewModel value;
        public OnClickListenerImpl9 setValue(MyInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.gotoLogin(arg0);
        }
    }
}
