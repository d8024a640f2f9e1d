/*
 * Bottom dialog that holds one RoleNameEditView, created with the dialog, and forwards data,
 * listener and refresh calls to it, so callers never touch the view directly.
 */
package com.galtavia.reader.ui.widget.popupwindow;

import android.app.Activity;
import android.view.WindowManager;

import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.ui.widget.BaseBottomDialog;
import com.galtavia.reader.ui.widget.role.RoleNameEditView;

/**
 * 扮演角色时填写名字的底部弹窗, 内容是 RoleNameEditView
 */
public class RoleNameEditPopWindow extends BaseBottomDialog {

    private final RoleNameEditView mEditView;

    public RoleNameEditPopWindow(Activity activity) {
        super(activity);
        mEditView = new RoleNameEditView(activity);
    }

    @Override
    protected void onCreate() {
        // The view becomes the content when the dialog is created; adjust-resize makes the window
        // resize for the soft keyboard instead of being covered by it.
        setContentView(mEditView);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setData(RoleInfo roleInfo) {
        mEditView.setData(roleInfo);
    }

    /**
     * 已在扮演的角色: 只知道替换后的名字
     */
    public void setData(String name) {
        mEditView.setData(name);
    }

    public void setRoleNameEditListener(RoleNameEditView.RoleNameEditListener listener) {
        mEditView.setRoleNameEditListener(listener);
    }

    /**
     * 登录, 充值或兑换后刷新余额与角色券
     */
    public void refreshView() {
        mEditView.refreshView();
    }
}
