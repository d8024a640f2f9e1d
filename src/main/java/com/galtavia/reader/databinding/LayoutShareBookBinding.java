/*
 * Binds a share-book layout's views to a ShareBookViewModel. The constructor looks up eleven views
 * by binding slot, setShare stores the model and requests a rebind, and executeBindings later
 * reads the model to choose themed share icons, description text, visibilities and click
 * listeners. A bit mask guarded by the instance lock records what needs rebinding: setters and
 * invalidateAll write it, and executeBindings snapshots and clears it. Each click listener is a
 * small holder that forwards to one model method; it is created once and then re-pointed at the
 * current model on every pass.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.ShareBookViewModel;

public class LayoutShareBookBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the shareWxTv id to binding slot 10 so mapBindings can find that view by id. It is the
     * only view located this way, which is why the constructor never clears its tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final TextView cancel;
    public final TextView desTipTv;
    public final TextView desTv1;
    public final TextView desTv2;
    public final TextView desTv3;
    /**
     * Read and written only inside synchronized(this). Any nonzero value means a rebind is
     * pending.
     */
    private long mDirtyFlags;
    @Nullable
    private ShareBookViewModel mShare;
    /**
     * Created lazily in executeBindings and reused across passes, so each view keeps the same
     * listener object even when the model changes.
     */
    private OnClickListenerImpl1 mShareCancelListener;
    private OnClickListenerImpl4 mShareQqListener;
    private OnClickListenerImpl2 mShareQzoneListener;
    private OnClickListenerImpl mShareWxListener;
    private OnClickListenerImpl3 mShareWxCircleListener;
    @NonNull
    private final ConstraintLayout rootLayout;
    public final ImageView shareWxCircle;
    public final TextView shareWxTv;
    public final ImageView shareqq;
    public final ImageView shareqzone;
    public final ImageView sharewx;

    /**
     * Forwards a click to shareToWx on the model it was last given.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private ShareBookViewModel value;

        /**
         * Returns null for a null model, so the view's listener is cleared instead of holding one
         * whose onClick would dereference null.
         */
        public OnClickListenerImpl setValue(ShareBookViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.shareToWx(arg0);
        }
    }

    /**
     * Forwards a click to the model's cancel method. It is attached to the cancel text.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private ShareBookViewModel value;

        public OnClickListenerImpl1 setValue(ShareBookViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.cancel(arg0);
        }
    }

    /**
     * Forwards a click to shareToQzone. It is attached to shareqzone.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private ShareBookViewModel value;

        public OnClickListenerImpl2 setValue(ShareBookViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.shareToQzone(arg0);
        }
    }

    /**
     * Forwards a click to shareToWxCircle. It is attached to shareWxCircle.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private ShareBookViewModel value;

        public OnClickListenerImpl3 setValue(ShareBookViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.shareToWxCircle(arg0);
        }
    }

    /**
     * Forwards a click to shareToQQ. It is attached to shareqq.
     */
    public static class OnClickListenerImpl4 implements View.OnClickListener {
        private ShareBookViewModel value;

        public OnClickListenerImpl4 setValue(ShareBookViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.shareToQQ(arg0);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shareWxTv, 10);
    }

    public LayoutShareBookBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Every bit is set only until invalidateAll below replaces the mask with the
        // full-invalidation bit.
        this.mDirtyFlags = -1;
        // Fills 11 slots. Tagged views land at their tag index, with slot 0 as the root
        // ConstraintLayout, and shareWxTv lands at slot 10 through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.cancel = (TextView) bindings[9];
        // Once the view has been mapped to its field, its binding tag is no longer needed, so it
        // is cleared.
        this.cancel.setTag(null);
        this.desTipTv = (TextView) bindings[4];
        this.desTipTv.setTag(null);
        this.desTv1 = (TextView) bindings[1];
        this.desTv1.setTag(null);
        this.desTv2 = (TextView) bindings[2];
        this.desTv2.setTag(null);
        this.desTv3 = (TextView) bindings[3];
        this.desTv3.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.shareWxCircle = (ImageView) bindings[6];
        this.shareWxCircle.setTag(null);
        this.shareWxTv = (TextView) bindings[10];
        this.shareqq = (ImageView) bindings[7];
        this.shareqq.setTag(null);
        this.shareqzone = (ImageView) bindings[8];
        this.shareqzone.setTag(null);
        this.sharewx = (ImageView) bindings[5];
        this.sharewx.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings. With no model set yet, this shows light icons,
        // hides the description views and attaches null listeners.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the mask rather than ORing into it. Bit 1 alone still passes every
            // (dirtyFlags & 3) test, so the whole view is rebound.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only id 179 is recognised. Passing an object that is not a ShareBookViewModel for that id
     * throws ClassCastException, and any other id returns false so the caller knows nothing was
     * set.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (179 == variableId) {
            setShare((ShareBookViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Always marks the binding dirty and rebinds, even when the same model is set again. A null
     * model is allowed and makes executeBindings clear every listener.
     */
    public void setShare(@Nullable ShareBookViewModel Share) {
        this.mShare = Share;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(179);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Snapshots and clears the flags under the lock, so a setShare arriving during binding
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ShareBookViewModel share = this.mShare;
        OnClickListenerImpl4 shareToQQAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 shareToWxCircleAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 shareToQzoneAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 cancelAndroidViewViewOnClickListener = null;
        OnClickListenerImpl shareToWxAndroidViewViewOnClickListener = null;
        CharSequence lDes2Text = null;
        boolean inAppShare = false;
        boolean isDarkTheme = false;
        int lType = 0;
        Drawable sharewxDrawable = null;
        int Visibility = 0;
        String desc = null;
        Drawable shareqqAndroidDrawableIconQqBlackShareqqAndroidDrawableIconQq = null;
        Drawable shareqzoneAndroidDrawableIconQqRoomBlackShareqzoneAndroidDrawableIconQqRoom = null;
        Drawable shareWxCircleAndroidDrawableIconWechatMomentsBlackShareWxCircleAndroidDrawableIconWechatMoments = null;
        // bit 0: share variable changed, bit 1: full invalidation
        if ((dirtyFlags & 3) != 0) {
            // With a null model every derived value keeps its default: light theme, type 0, not in
            // the share activity, null text and null listeners.
            if (share != null) {
                isDarkTheme = share.isDarkTheme();
                lType = share.getActivityType();
                if (this.mShareWxListener == null) {
                    this.mShareWxListener = new OnClickListenerImpl();
                }
                shareToWxAndroidViewViewOnClickListener = this.mShareWxListener.setValue(share);
                if (this.mShareCancelListener == null) {
                    this.mShareCancelListener = new OnClickListenerImpl1();
                }
                cancelAndroidViewViewOnClickListener = this.mShareCancelListener.setValue(share);
                lDes2Text = share.getDes2Text();
                if (this.mShareQzoneListener == null) {
                    this.mShareQzoneListener = new OnClickListenerImpl2();
                }
                shareToQzoneAndroidViewViewOnClickListener = this.mShareQzoneListener.setValue(share);
                inAppShare = share.isInShareActivity();
                if (this.mShareWxCircleListener == null) {
                    this.mShareWxCircleListener = new OnClickListenerImpl3();
                }
                shareToWxCircleAndroidViewViewOnClickListener = this.mShareWxCircleListener.setValue(share);
                if (this.mShareQqListener == null) {
                    this.mShareQqListener = new OnClickListenerImpl4();
                }
                shareToQQAndroidViewViewOnClickListener = this.mShareQqListener.setValue(share);
            }
            if ((dirtyFlags & 3) != 0) {
                if (isDarkTheme) {
                    dirtyFlags |= 2754560;
                } else {
                    dirtyFlags |= 1377280;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (inAppShare) {
                    // 8832 includes the 512 and 8192 bits tested below and 4416 includes neither,
                    // so the login check and the type-2 check run only when inAppShare is true.
                    dirtyFlags |= 8832;
                } else {
                    dirtyFlags |= 4416;
                }
            }
            // Each icon has a dark and a light drawable. getDrawableFromResource resolves the
            // chosen one from the view it is given.
            if (isDarkTheme) {
                sharewxDrawable = getDrawableFromResource(this.sharewx, R.drawable.icon_wechat_black);
            } else {
                sharewxDrawable = getDrawableFromResource(this.sharewx, R.drawable.icon_wechat);
            }
            if (isDarkTheme) {
                shareqqAndroidDrawableIconQqBlackShareqqAndroidDrawableIconQq = getDrawableFromResource(this.shareqq, R.drawable.icon_qq_black);
            } else {
                shareqqAndroidDrawableIconQqBlackShareqqAndroidDrawableIconQq = getDrawableFromResource(this.shareqq, R.drawable.icon_qq);
            }
            if (isDarkTheme) {
                shareWxCircleAndroidDrawableIconWechatMomentsBlackShareWxCircleAndroidDrawableIconWechatMoments = getDrawableFromResource(this.shareWxCircle, R.drawable.icon_wechat_moments_black);
            } else {
                shareWxCircleAndroidDrawableIconWechatMomentsBlackShareWxCircleAndroidDrawableIconWechatMoments = getDrawableFromResource(this.shareWxCircle, R.drawable.icon_wechat_moments);
            }
            if (isDarkTheme) {
                shareqzoneAndroidDrawableIconQqRoomBlackShareqzoneAndroidDrawableIconQqRoom = getDrawableFromResource(this.shareqzone, R.drawable.icon_qq_room_black);
            } else {
                shareqzoneAndroidDrawableIconQqRoomBlackShareqzoneAndroidDrawableIconQqRoom = getDrawableFromResource(this.shareqzone, R.drawable.icon_qq_room);
            }
            boolean isTypeOne = lType == 1;
            // 0 is View.VISIBLE and 8 is View.GONE, so desTv1 and desTv2 appear only inside the
            // share activity.
            Visibility = inAppShare ? 0 : 8;
            if ((dirtyFlags & 3) != 0) {
                if (isTypeOne) {
                    dirtyFlags |= 32768;
                } else {
                    dirtyFlags |= 16384;
                }
            }
            // Type 1 gets its own first description. Any other type, including 0 when the model is
            // null, uses the type-2 string.
            if (isTypeOne) {
                desc = this.desTv1.getResources().getString(R.string.activity_book_share_des_1);
            } else {
                desc = this.desTv1.getResources().getString(R.string.activity_book_share_type_2_des_1);
            }
        }
        boolean showLoginTip = false;
        if ((512 & dirtyFlags) != 0) {
            // A null model counts as logged out. This branch is reached only when bit 512 is set,
            // which happens only when inAppShare is true.
            if (share != null ? !share.isLogin() : true) {
                showLoginTip = true;
            }
        }
        boolean cTypeBoolean = false;
        if ((8192 & dirtyFlags) != 0) {
            // desTv3 is meant to show only for activity type 2.
            if (lType == 2) {
                cTypeBoolean = true;
            }
        }
        int desTipVisibility = 0;
        int desTv3Visibility = 0;
        if ((dirtyFlags & 3) != 0) {
            // Outside the share activity both tips are forced hidden whatever the login state or
            // type. For example, inAppShare false, type 2 and logged out still gives desTipTv and
            // desTv3 GONE.
            if (!inAppShare) {
                showLoginTip = false;
            }
            if (!inAppShare) {
                cTypeBoolean = false;
            }
            if ((dirtyFlags & 3) != 0) {
                if (showLoginTip) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (cTypeBoolean) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            desTipVisibility = showLoginTip ? 0 : 8;
            desTv3Visibility = cTypeBoolean ? 0 : 8;
        }
        // Every view update sits behind the same bit-0/bit-1 test. Any pass started by setShare or
        // invalidateAll therefore rewrites all listeners, texts, visibilities and icons together,
        // and a null model leaves the text views empty.
        if ((dirtyFlags & 3) != 0) {
            this.cancel.setOnClickListener(cancelAndroidViewViewOnClickListener);
            this.desTipTv.setVisibility(desTipVisibility);
            TextViewBindingAdapter.setText(this.desTv1, desc);
            this.desTv1.setVisibility(Visibility);
            TextViewBindingAdapter.setText(this.desTv2, lDes2Text);
            this.desTv2.setVisibility(Visibility);
            this.desTv3.setVisibility(desTv3Visibility);
            this.shareWxCircle.setOnClickListener(shareToWxCircleAndroidViewViewOnClickListener);
            ImageViewBindingAdapter.setImageDrawable(this.shareWxCircle, shareWxCircleAndroidDrawableIconWechatMomentsBlackShareWxCircleAndroidDrawableIconWechatMoments);
            this.shareqq.setOnClickListener(shareToQQAndroidViewViewOnClickListener);
            ImageViewBindingAdapter.setImageDrawable(this.shareqq, shareqqAndroidDrawableIconQqBlackShareqqAndroidDrawableIconQq);
            this.shareqzone.setOnClickListener(shareToQzoneAndroidViewViewOnClickListener);
            ImageViewBindingAdapter.setImageDrawable(this.shareqzone, shareqzoneAndroidDrawableIconQqRoomBlackShareqzoneAndroidDrawableIconQqRoom);
            this.sharewx.setOnClickListener(shareToWxAndroidViewViewOnClickListener);
            ImageViewBindingAdapter.setImageDrawable(this.sharewx, sharewxDrawable);
        }
    }

    /**
     * No observable fields are registered (the constructor passes 0), so there is never a field
     * change to handle and false is returned.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
