package com.galtavia.reader.ui.widget.role;

import android.app.Activity;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.popupwindow.BasePopWindow;

/**
 * 角色券兑换的底部弹窗, 内容是 RoleCouponView
 */
public class RoleCouponPopWindow extends BasePopWindow {

    public RoleCouponPopWindow(Activity activity, RoleCouponView.OnRoleClickListener listener) {
        RoleCouponView couponView = new RoleCouponView(activity);
        // The listener gets every item click and the result of each exchange.
        couponView.addOnRoleClickListener(listener);
        // white behind the items, as the recharge popup, over the dimmed and shrunk screen
        couponView.setBackgroundColor(activity.getResources().getColor(R.color.color_white));
        binding(activity, couponView);
    }
}
