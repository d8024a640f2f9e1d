/*
 * Shows a full-width dialog anchored at the bottom and built around a role name editor. A recharge
 * panel and a coupon panel are inflated from ViewStubs only when first requested. Callers pass a
 * RoleInfo, attach listeners with setActionListener before showing, then call
 * showRechargePopWindow or showExchangePopWindow to swap panels; showView makes one panel visible
 * and hides the others. onRechargeSuccess and the coupon callback return to the name editor and
 * refresh it. dismiss detaches the panel listeners and clears the binding, so later callbacks do
 * nothing.
 */
package com.galtavia.reader.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutPopupRolePlayInBookBinding;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.payment.RoleCouponItem;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.ui.adapter.AnimationListenerAdapter;
import com.galtavia.reader.ui.widget.recharge.RechargeView;
import com.galtavia.reader.ui.widget.role.RoleCouponView;
import com.galtavia.reader.ui.widget.role.RoleNameEditView;

public class BookRolePlayDailog extends Dialog {

    /**
     * Set by setActionListener. The name-edit listener is read once in onCreate, and the recharge
     * listener is read when the recharge stub inflates, so both must be set before those points.
     */
    private RechargeView.OnRechargeListener mOnRechargeListener;
    private RoleNameEditView.RoleNameEditListener mRoleNameEditListener;

    //最外层布局
    private LayoutPopupRolePlayInBookBinding mContentBinding;
    /**
     * Background resource shared by the name editor and the coupon panel; setTheme recolors the
     * name editor's instance with the theme's pay-window color.
     */
    private int mDefaultBgRes = R.drawable.common_bg_half_r9_ffffff;
    /**
     * Role shown in the editor; an empty id makes onCreate fill the editor from the name alone.
     */
    private RoleInfo info;

    public BookRolePlayDailog(@NonNull final Context context,@StyleRes int themeResId, RoleInfo info) {
        super(context, themeResId);
        this.info=info;
    }

    /**
     * Returns this for chaining; call before show so onCreate and the recharge inflation see the
     * listeners.
     */
    public BookRolePlayDailog setActionListener(
            final RechargeView.OnRechargeListener rechargeListener,
            final RoleNameEditView.RoleNameEditListener roleNameEditListener) {
        mOnRechargeListener = rechargeListener;
        mRoleNameEditListener = roleNameEditListener;
        return this;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with the Activity context from AndroidUtil and no parent, so the root is
        // attached only by setContentView below.
        final LayoutPopupRolePlayInBookBinding contentBinding = DataBindingUtil.inflate(LayoutInflater.from(AndroidUtil.getActivityContext(getContext())), R.layout.layout_popup_role_play_in_book, null, false);
        final RoleNameEditView roleNameEdit = contentBinding.roleNameEdit;
        // The background must be in place before setTheme, which recolors whatever drawable the
        // view holds, but only if it is a GradientDrawable or a ColorDrawable.
        final Drawable bgDrawable = getContext().getResources().getDrawable(mDefaultBgRes);
        roleNameEdit.setBackgroundDrawable(bgDrawable);
        setTheme(roleNameEdit);
        setContentView(contentBinding.getRoot());
        // A role without an id passes only its name; a role with an id passes the whole RoleInfo.
        if (TextUtils.isEmpty(info.getId())) {
            roleNameEdit.setData(info.getName());
        }else{
            roleNameEdit.setData(info);
        }
        roleNameEdit.setRoleNameEditListener(mRoleNameEditListener);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Stored last. The panel methods, onRechargeSuccess and the coupon callback all read this
        // field, and dismiss resets it to null.
        mContentBinding = contentBinding;

    }

    @Override
    public void dismiss() {
        // Detaches listeners only from panels that were inflated. It then clears the binding so a
        // coupon result or onRechargeSuccess arriving after dismissal returns early.
        if (mContentBinding != null && mContentBinding.chargeView.isInflated()) {
            ((RechargeView) mContentBinding.chargeView.getRoot().findViewById(R.id.recharge_view)).removeListener();
        }

        if (mContentBinding != null && mContentBinding.couponView.isInflated()) {
            ((RoleCouponView) mContentBinding.couponView.getRoot()).addOnRoleClickListener(null);
        }
        mContentBinding = null;
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Records the same analytics event that refreshRolePlayStatus records.
        StatisUtil.trackEvent("e2-11");
    }

    public void onLoginSuccess() {
        refreshRolePlayStatus();
    }

    /**
     * Reads colors and drawables from the view context's theme attributes and passes them to the
     * editor through its chained setters, reusing one TypedValue. The question icon falls back to
     * R.drawable.icon_question when the theme gives no id greater than zero.
     */
    private void setTheme(final RoleNameEditView view) {
        final Resources resources = view.getResources();
        final Resources.Theme theme = view.getContext().getTheme();
        final TypedValue typedValue = new TypedValue();
        final Drawable bg = view.getBackground();
        final int bgColorAttr = R.attr.colorPayWindowBackground;
        final int bgColor = ThemeUtil.getThemeColor(resources, theme, typedValue, bgColorAttr);
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(bgColor);
        } else if (bg instanceof ColorDrawable) {
            ((ColorDrawable) bg).setColor(bgColor);
        }
        int titleColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorRoleText);
        int titleNameColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorRoleNameText);
        int editTextColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorRoleEditNameText);
        int editHintColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorRoleEditHintText);
        int underLineColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorRoleUnderline);
        int btnStrokeColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorRoleBtnStroke);
        int btnWeakColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorRoleBtnWeakText);
        int btnTextColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorRoleBtnText);
        int tipTextColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorRoleTicketTip);
        int btnBgResId = ThemeUtil.getThemeDrawableId(resources, theme, typedValue, R.attr.drawableBuyButton);
        int cursorResId = ThemeUtil.getThemeDrawableId(resources, theme, typedValue, R.attr.drawableRoleCursor);
        Drawable underLineDrawable = ThemeUtil.getThemeDrawable(resources, theme, typedValue, R.attr.drawableRoleUnderLine);
        view.setTitleColor(titleColor)
                .setTitleNameColor(titleNameColor)
                .setEditColor(editTextColor, editHintColor, underLineDrawable, cursorResId)
                .setBtnColor(btnWeakColor, btnTextColor, btnStrokeColor, btnBgResId);

        int questionIconId = ThemeUtil.getThemeDrawableId(resources, theme, new TypedValue(), R.attr.drawableRoleQuestion);
        Drawable q = questionIconId > 0 ? resources.getDrawable(questionIconId)
                : resources.getDrawable(R.drawable.icon_question);

        view.setTipTextColor(editTextColor, tipTextColor, q);
    }

    /**
     * Needs onCreate to have run and dismiss not yet called, since mContentBinding is read without
     * a null check. The first call installs an inflate listener that pads, themes, shows and wires
     * the recharge view. Later calls only swap visibility, hiding the editor and, if inflated, the
     * coupon panel.
     */
    public void showRechargePopWindow() {
        if (!mContentBinding.chargeView.isInflated()) {
            mContentBinding.chargeView.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub viewStub, View inflatedView) {
                    RechargeView rechargeView = (RechargeView) inflatedView.findViewById(R.id.recharge_view);
                    // Clears only the top padding and keeps the other three edges.
                    rechargeView.setPadding(rechargeView.getPaddingLeft(), 0, rechargeView.getPaddingRight(), rechargeView.getPaddingBottom());
                    rechargeView.setThemeMode();
                    setRechargeViewUI(inflatedView);
                    showView(inflatedView, false, mContentBinding.roleNameEdit, mContentBinding.couponView.isInflated() ? mContentBinding.couponView.getRoot() : null);
                    // Attached only at inflation, so the listener present at first display is the
                    // one the recharge view keeps.
                    if (mOnRechargeListener != null) {
                        rechargeView.addOnRechargeListener(mOnRechargeListener);
                    }
                }
            });
            mContentBinding.chargeView.getViewStub().inflate();
        } else {
            showView(mContentBinding.chargeView.getRoot(), false, mContentBinding.roleNameEdit, mContentBinding.couponView.isInflated() ? mContentBinding.couponView.getRoot() : null);
        }
        StatisUtil.trackEvent("e2-12");
    }

    /**
     * Gives the recharge view and its placeholder the pay-window background color and the shadow
     * view the theme's shadow drawable. It also passes the summary text color to the recharge
     * view.
     */
    private void setRechargeViewUI(final View root) {
        final Resources.Theme theme = getContext().getTheme();
        final Resources resources = getContext().getResources();
        final TypedValue typedValue = new TypedValue();
        final int bgColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorPayWindowBackground);
        final int summaryTextColor = ThemeUtil.getThemeColor(resources, theme, typedValue, R.attr.colorPayWindowSummaryText);
        RechargeView rechargeView = (RechargeView) root.findViewById(R.id.recharge_view);
        rechargeView.setBackgroundColor(bgColor);
        root.findViewById(R.id.placeholderView).setBackgroundColor(bgColor);
        Drawable shapLine = ThemeUtil.getThemeDrawable(resources, theme, typedValue, R.attr.drawableRechargeWindowShadow);
        root.findViewById(R.id.shaowView).setBackgroundDrawable(shapLine);
        rechargeView.onThemeChanged(summaryTextColor);
    }

    /**
     * Follows the same lazy pattern and has the same binding requirement as showRechargePopWindow.
     * Here the inflated stub root is itself the RoleCouponView.
     */
    public void showExchangePopWindow() {
        if (!mContentBinding.couponView.isInflated()) {
            mContentBinding.couponView.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(final ViewStub viewStub, final View inflatedView) {
                    final RoleCouponView couponView = (RoleCouponView) inflatedView;
                    Drawable bg = getContext().getResources().getDrawable(mDefaultBgRes);
                    couponView.setBackgroundDrawable(bg);
                    couponView.setThemeMode();
                    couponView.addOnRoleClickListener(new RoleCouponView.OnRoleClickListener() {
                        @Override
                        public void onComplete(boolean isSuccess, RoleCouponItem item) {
                            // The coupon view can report after dismiss has cleared the binding;
                            // returning here keeps the handler off released views.
                            if (mContentBinding == null) {
                                return;
                            }
                            if (isSuccess) {
                                ToastUtil.showToast(getContext(),getContext().getString(R.string.role_exchange_coupon_success, item.getNumber()));
                            }
                            // Whether or not redemption succeeded, the editor becomes visible
                            // again, the coupon panel and any inflated recharge panel are hidden,
                            // and the editor's status is reloaded.
                            showView(mContentBinding.roleNameEdit, false, (mContentBinding.couponView.getRoot()), (mContentBinding.chargeView.isInflated()) ? mContentBinding.chargeView.getRoot() : null);
                            refreshRolePlayStatus();
                        }

                        @Override
                        public void onItemClick(RoleCouponItem item) {

                        }
                    });
                    showView(inflatedView, false, mContentBinding.roleNameEdit, mContentBinding.chargeView.isInflated() ? mContentBinding.chargeView.getRoot() : null);
                }
            });
            mContentBinding.couponView.getViewStub().inflate();
        } else {
            showView(mContentBinding.couponView.getRoot(), false, mContentBinding.roleNameEdit, mContentBinding.chargeView.isInflated() ? mContentBinding.chargeView.getRoot() : null);
        }
        StatisUtil.trackEvent("e2-13");
    }

    /**
     * Makes view visible and hides each non-null entry of hides. With anima true, the view slides
     * in and the hiding waits until the animation ends, so both panels stay on screen during the
     * slide. Every caller here passes false, so hiding is immediate.
     */
    private void showView(View view, boolean anima, final View... hides) {
        view.setVisibility(View.VISIBLE);
        if (anima) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_bottom_in);
            anim.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    for (View v : hides) {
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }
                }
            });
            view.startAnimation(anim);
        } else {
            for (View v : hides) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The panels are switched only when the recharge panel is inflated and visible. In that case
     * the coupon panel, if inflated, is told the balance changed, and the editor replaces both
     * panels. Example: the recharge panel is visible and coupons were never opened, so couchRoot
     * stays null and showView skips it. The editor receives num and couponsNum whenever the
     * binding exists.
     */
    public void onRechargeSuccess(final long num, final int couponsNum) {
        if (mContentBinding == null) {
            return;
        }
        if (mContentBinding.chargeView.isInflated()) {
            View rechargeRoot = mContentBinding.chargeView.getRoot();
            if (rechargeRoot.getVisibility() == View.VISIBLE) {
                View couchRoot = null;

                if (mContentBinding.couponView.isInflated()) {
                    couchRoot = mContentBinding.couponView.getRoot();
                    ((RoleCouponView) couchRoot).onAccountBalanceChanged();
                }
                showView(mContentBinding.roleNameEdit, false, mContentBinding.chargeView.getRoot(),
                        couchRoot);
            }
        }
        if (mContentBinding != null) {
            mContentBinding.roleNameEdit.refreshView(num, couponsNum);
        }

    }

    /**
     * Does nothing after dismiss. Otherwise the editor reloads its own state and the show event is
     * recorded again.
     */
    private void refreshRolePlayStatus() {
        if (mContentBinding != null) {
            mContentBinding.roleNameEdit.refreshView();
            StatisUtil.trackEvent("e2-11");
        }
    }

}
