/*
 * Binds the wallet screen to a WalletViewModel. The two ObservableField<CharSequence> values,
 * balanceText and redPacketText, fill the balance and present TextViews. The ObservableInt
 * roleCouponCount is formatted into tvRoleCoupon, and three views get click listeners that call
 * the view model. setWallet stores the model and marks flag 3, and executeBindings registers the
 * three observables as slots 0 to 2, so a later set on one marks only its own bit. Each pass
 * recomputes and writes only the groups whose mask meets the dirty bits, so a balance change
 * leaves the coupon text and listeners alone.
 */
package com.galtavia.reader.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;

public class ActivityWalletBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only item_role, slot 7, is found through this map. Slots 1 to 6 hold the views that take
        // bound values, and only those have their tags cleared below.
        sViewsWithIds.put(R.id.item_role, 7);
    }
    // views
    @NonNull
    public final android.widget.TextView balance;
    @NonNull
    public final android.widget.LinearLayout itemConsume;
    @NonNull
    public final android.widget.LinearLayout itemRecharge;
    @NonNull
    public final android.widget.LinearLayout itemRole;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView present;
    @NonNull
    public final android.widget.ImageView toRecharge;
    @NonNull
    public final android.widget.TextView tvRoleCoupon;
    // variables
    @Nullable
    private com.galtavia.reader.ui.viewmodel.WalletViewModel mWallet;
    // listeners
    private OnClickListenerImpl mWalletGotoConsumeListAndroidViewViewOnClickListener;
    /**
     * The three listener objects are created on the first pass that has a wallet and are reused
     * after that. Later passes only retarget them with setValue.
     */
    private OnClickListenerImpl1 mWalletShowRechargePopAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mWalletGotoRechargeListAndroidViewViewOnClickListener;

    public ActivityWalletBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots: 0 is redPacketText, 1 is balanceText and 2 is
        // roleCouponCount.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.balance = (android.widget.TextView) bindings[1];
        this.balance.setTag(null);
        this.itemConsume = (android.widget.LinearLayout) bindings[6];
        this.itemConsume.setTag(null);
        this.itemRecharge = (android.widget.LinearLayout) bindings[5];
        this.itemRecharge.setTag(null);
        this.itemRole = (android.widget.LinearLayout) bindings[7];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.present = (android.widget.TextView) bindings[2];
        this.present.setTag(null);
        this.toRecharge = (android.widget.ImageView) bindings[3];
        this.toRecharge.setTag(null);
        this.tvRoleCoupon = (android.widget.TextView) bindings[4];
        this.tvRoleCoupon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10L is flag 4, the whole-binding mark. It falls inside every mask tested in
                // executeBindings (0x18, 0x19, 0x1a, 0x1c), so it forces every group to be
                // recomputed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 252, the wallet, is accepted. Other ids return false.
        if (252 == variableId) {
            setWallet((com.galtavia.reader.ui.viewmodel.WalletViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setWallet(@Nullable com.galtavia.reader.ui.viewmodel.WalletViewModel Wallet) {
        // The wallet itself is not registered as an observable, so only another setWallet call
        // sets flag 3. Changes inside the wallet reach the views through its three observable
        // fields.
        this.mWallet = Wallet;
        synchronized(this) {
            // Flag 3 is part of every mask in executeBindings, so a new wallet rereads all three
            // fields and rebinds the listeners.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(252);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. Each handler
        // marks its own bit only for fieldId 0, the whole-value notice that ObservableField and
        // ObservableInt raise on set.
        switch (localFieldId) {
            case 0 :
                return onChangeWalletRedPacketText((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 1 :
                return onChangeWalletBalanceText((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 2 :
                return onChangeWalletRoleCouponCount((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWalletRedPacketText(android.databinding.ObservableField<java.lang.CharSequence> WalletRedPacketText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWalletBalanceText(android.databinding.ObservableField<java.lang.CharSequence> WalletBalanceText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWalletRoleCouponCount(android.databinding.ObservableInt WalletRoleCouponCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int WalletRedPacketTextGetLengthJavaLangCharSequenceGetLength = 0;
        java.lang.CharSequence walletRedPacketTextGet = null;
        java.lang.CharSequence walletBalanceTextGet = null;
        int walletRoleCouponCountGet = 0;
        android.databinding.ObservableField<java.lang.CharSequence> walletRedPacketText = null;
        com.galtavia.reader.ui.viewmodel.WalletViewModel wallet = mWallet;
        android.databinding.ObservableField<java.lang.CharSequence> walletBalanceText = null;
        OnClickListenerImpl walletGotoConsumeListAndroidViewViewOnClickListener = null;
        android.databinding.ObservableInt walletRoleCouponCount = null;
        boolean WalletRedPacketTextGetLengthJavaLangCharSequenceLengthZero = false;
        OnClickListenerImpl1 walletShowRechargePopAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 walletGotoRechargeListAndroidViewViewOnClickListener = null;
        java.lang.String tvRoleCouponAndroidStringUser_info_role_couponTvRoleCouponAndroidResourcesGetStringUser_info_role_couponWalletRoleCouponCountGet = null;
        int WalletRedPacketTextGetLengthJavaLangCharSequenceGetLengthPresentInt4PresentInt0 = 0;

        synchronized(this) {
            // Flags are read and cleared under the lock, so a set that lands during the pass is
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x1f covers flags 0 to 4. The branch bits 0x20 and 0x40 are set only on the local copy
        // further down and never enter mDirtyFlags.
        if ((dirtyFlags & 0x1fL) != 0) {


            // Listeners depend only on the wallet (0x8) or a full rebind (0x10). With a null
            // wallet this block is skipped, the locals stay null, and the setOnClickListener calls
            // below clear all three listeners.
            if ((dirtyFlags & 0x18L) != 0 && wallet != null) {
                // read Wallet::gotoConsumeList
                if (mWalletGotoConsumeListAndroidViewViewOnClickListener == null) {
                    mWalletGotoConsumeListAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                walletGotoConsumeListAndroidViewViewOnClickListener = mWalletGotoConsumeListAndroidViewViewOnClickListener.setValue(wallet);
                // read Wallet::showRechargePop
                if (mWalletShowRechargePopAndroidViewViewOnClickListener == null) {
                    mWalletShowRechargePopAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                }
                walletShowRechargePopAndroidViewViewOnClickListener = mWalletShowRechargePopAndroidViewViewOnClickListener.setValue(wallet);
                // read Wallet::gotoRechargeList
                if (mWalletGotoRechargeListAndroidViewViewOnClickListener == null) {
                    mWalletGotoRechargeListAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                }
                walletGotoRechargeListAndroidViewViewOnClickListener = mWalletGotoRechargeListAndroidViewViewOnClickListener.setValue(wallet);
            }
            // 0x19 is redPacketText (0x1), wallet (0x8) or full rebind (0x10). For example, a set
            // on redPacketText alone runs this block but skips the balance and coupon blocks.
            if ((dirtyFlags & 0x19L) != 0) {



                if (wallet != null) {
                    // read Wallet.redPacketText
                    walletRedPacketText = wallet.redPacketText;
                }
                // Registering on every pass moves the listener to the current wallet's field, or
                // drops it when the wallet is null.
                updateRegistration(0, walletRedPacketText);


                if (walletRedPacketText != null) {
                    // read Wallet.redPacketText.get()
                    walletRedPacketTextGet = walletRedPacketText.get();
                }


                // A null field or value leaves the length at 0, so a missing red-packet text is
                // handled the same way as an empty one.
                if (walletRedPacketTextGet != null) {
                    // read Wallet.redPacketText.get().length()
                    WalletRedPacketTextGetLengthJavaLangCharSequenceGetLength = walletRedPacketTextGet.length();
                }


                // read Wallet.redPacketText.get().length() == 0
                WalletRedPacketTextGetLengthJavaLangCharSequenceLengthZero = (WalletRedPacketTextGetLengthJavaLangCharSequenceGetLength) == (0);
            // The empty case sets bit 0x40 and the non-empty case sets bit 0x20 on the local copy,
            // matching flags 6 and 5 in the mapping. The visibility is INVISIBLE for length 0 and
            // VISIBLE otherwise: an empty text hides present, and a one-character text shows it.
            if((dirtyFlags & 0x19L) != 0) {
                if(WalletRedPacketTextGetLengthJavaLangCharSequenceLengthZero) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read Wallet.redPacketText.get().length() == 0 ? View.INVISIBLE : View.VISIBLE
                WalletRedPacketTextGetLengthJavaLangCharSequenceGetLengthPresentInt4PresentInt0 = ((WalletRedPacketTextGetLengthJavaLangCharSequenceLengthZero) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
            // 0x1a is balanceText (0x2), wallet or full rebind. A null wallet or field leaves the
            // value null, and that null is passed to setText.
            if ((dirtyFlags & 0x1aL) != 0) {



                if (wallet != null) {
                    // read Wallet.balanceText
                    walletBalanceText = wallet.balanceText;
                }
                updateRegistration(1, walletBalanceText);


                if (walletBalanceText != null) {
                    // read Wallet.balanceText.get()
                    walletBalanceTextGet = walletBalanceText.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {



                if (wallet != null) {
                    // read Wallet.roleCouponCount
                    walletRoleCouponCount = wallet.roleCouponCount;
                }
                updateRegistration(2, walletRoleCouponCount);


                // A missing field leaves the count at 0, which is still formatted. The
                // user_info_role_coupon string is read from tvRoleCoupon's resources and given
                // Integer.valueOf(count), so a count of 3 passes 3.
                if (walletRoleCouponCount != null) {
                    // read Wallet.roleCouponCount.get()
                    walletRoleCouponCountGet = walletRoleCouponCount.get();
                }


                // read @string/user_info_role_coupon
                tvRoleCouponAndroidStringUser_info_role_couponTvRoleCouponAndroidResourcesGetStringUser_info_role_couponWalletRoleCouponCountGet = java.lang.String.format(tvRoleCoupon.getResources().getString(R.string.user_info_role_coupon), java.lang.Integer.valueOf(walletRoleCouponCountGet));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {

            // All writes follow all reads, and each write is guarded by the same mask as its read
            // block. A view is touched only when one of its inputs changed.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.balance, walletBalanceTextGet);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // itemConsume gets the gotoConsumeList listener, itemRecharge gets gotoRechargeList,
            // and toRecharge gets showRechargePop. Each listener points at the current wallet.
            this.itemConsume.setOnClickListener(walletGotoConsumeListAndroidViewViewOnClickListener);
            this.itemRecharge.setOnClickListener(walletGotoRechargeListAndroidViewViewOnClickListener);
            this.toRecharge.setOnClickListener(walletShowRechargePopAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.present, walletRedPacketTextGet);
            // present gets its text and its visibility in the same block, so both follow the value
            // read in this pass.
            this.present.setVisibility(WalletRedPacketTextGetLengthJavaLangCharSequenceGetLengthPresentInt4PresentInt0);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRoleCoupon, tvRoleCouponAndroidStringUser_info_role_couponTvRoleCouponAndroidResourcesGetStringUser_info_role_couponWalletRoleCouponCountGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.WalletViewModel value;
        /**
         * setValue returns null for a null wallet, so the view loses its listener. Otherwise it
         * returns this same object, now pointing at the new wallet.
         */
        public OnClickListenerImpl setValue(com.galtavia.reader.ui.viewmodel.WalletViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null while this listener is attached, because setValue is called here
            // only inside the wallet != null block.
            this.value.gotoConsumeList(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.WalletViewModel value;
        /**
         * Follows the same retargeting rule as OnClickListenerImpl, with clicks going to
         * showRechargePop.
         */
        public OnClickListenerImpl1 setValue(com.galtavia.reader.ui.viewmodel.WalletViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showRechargePop(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.WalletViewModel value;
        /**
         * Follows the same retargeting rule as OnClickListenerImpl, with clicks going to
         * gotoRechargeList.
         */
        public OnClickListenerImpl2 setValue(com.galtavia.reader.ui.viewmodel.WalletViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.gotoRechargeList(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): wallet.redPacketText
        flag 1 (0x2L): wallet.balanceText
        flag 2 (0x4L): wallet.roleCouponCount
        flag 3 (0x8L): wallet
        flag 4 (0x10L): null
        flag 5 (0x20L): wallet.redPacketText.get().length() == 0 ? View.INVISIBLE : View.VISIBLE
        flag 6 (0x40L): wallet.redPacketText.get().length() == 0 ? View.INVISIBLE : View.VISIBLE
    flag mapping end*/
}
