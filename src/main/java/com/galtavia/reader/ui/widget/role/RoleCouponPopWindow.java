package com.galtavia.reader.ui.widget.role;

import android.app.Activity;

import com.galtavia.reader.ui.widget.popupwindow.BasePopWindow;

/**
 * 角色券兑换的底部弹窗, 内容是 RoleCouponView
 */
public class RoleCouponPopWindow extends BasePopWindow {

    public RoleCouponPopWindow(Activity activity, RoleCouponView.OnRoleClickListener listener) {
        RoleCouponView couponView = new RoleCouponView(activity);
        couponView.addOnRoleClickListener(listener);
        binding(couponView);
    }
}
