/*
 * Backs a data-bound dialog for editing a role's surname and given name. Each setter stores its
 * value and fires a property-change notification so bound views refresh, and many notify only when
 * the value actually changes. setShowType must run before setOriginalData, because the type
 * decides whether the starting name comes from the RoleInfo (type 1) or from the bookId argument.
 * setOriginalData splits that name into surname and given name and picks the input hints. Each
 * edit of either field re-runs setBtnWeak(), which greys the confirm button while a required field
 * is empty.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.content.Context;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoleNameEditViewModule extends BaseViewModule {

    /**
     * Read only by setOriginalData, where the value 1 takes the RoleInfo path and every other
     * value uses the bookId argument.
     */
    private int showType;   //弹窗显示类型（1：角色页面创建）

    /**
     * Forced back to 0 whenever setBtnWeak(true) greys the button.
     */
    private int btnStatus;  //弹窗确定按钮状态（0：不可点击）
    private boolean showErrorTip;   //是否显示错误提示
    private String errorTipText;    //错误提示显示内容

    private String originalSurname = ""; //原始的姓
    private String originalName;         //原始的名
    /**
     * Starts as "" rather than null so the first setReplaceName call can compare with equals.
     */
    private String replaceName = "";    //显示的完整名字
    private String editSurname;         //输入的姓
    private String editName;            //输入的名
    private String hintSurname;         //姓输入框的提示内容
    private String hintName;            //名输入框的提示内容

    private boolean hasSurname;     //是否有姓（有则显示姓的输入框）
    private boolean btnWeak;        //弹窗确定按钮是否置灰（需要的输入框为空时置灰）
    private String btnText;         //弹窗确定按钮显示内容

    private boolean showExpendCoupon;    //是否显示消耗优惠券
    private boolean showGetCoupon;       //是否显示获得优惠券
    private int couponCount;            //优惠券数量
    private boolean needTip;            //是否需要提示
    private boolean showTip;            //是否显示提示

    private float balance;// 用户余额
    /**
     * btnClick(View) flips this on every press, so each press produces a new value for observers.
     */
    private boolean btnClick;// 每次点击按钮时取反

    private String roleId = "";
    private RoleInfo roleInfo;

    public RoleNameEditViewModule(Context context) {
        super(context);
    }

    @Bindable
    public int getShowType() {
        return showType;
    }

    /**
     * Notifies even when the value is unchanged; call it before setOriginalData, which branches on
     * it.
     */
    public RoleNameEditViewModule setShowType(int showType) {
        this.showType = showType;
        notifyPropertyChanged(198);
        return this;
    }

    @Bindable
    public int getBtnStatus() {
        return btnStatus;
    }

    /**
     * Notifies only on a real change, so the repeated setBtnStatus(0) calls from setBtnWeak cost
     * nothing.
     */
    public RoleNameEditViewModule setBtnStatus(int btnStatus) {
        if(this.btnStatus != btnStatus){
            this.btnStatus = btnStatus;
            notifyPropertyChanged(30);
        }
        return this;
    }

    public String getOriginalName() {
        return originalName;
    }

    @Bindable
    public String getReplaceName() {
        return replaceName;
    }

    /**
     * Null is ignored and an equal value skips the notification, so setReplaceName(null) keeps the
     * current name.
     */
    public RoleNameEditViewModule setReplaceName(String replaceName) {
        if(replaceName!=null && !replaceName.equals(this.replaceName)){
            this.replaceName = replaceName;
            notifyPropertyChanged(161);
        }
        return this;
    }

    public String getOriginalSurname() {
        return originalSurname;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Fills originalSurname, originalName, replaceName, hasSurname and both hints. With showType
     * 1, roleInfo must be non-null because it is dereferenced. Otherwise roleInfo is never read
     * and bookId becomes the whole name.
     */
    public RoleNameEditViewModule setOriginalData(RoleInfo roleInfo, String bookId) {
        boolean hasOriginalData = false;
        boolean hasUserInputInfo = false;
        if(showType == 1){
            //创建
            originalSurname = roleInfo.getSurname();
            originalName = roleInfo.getName();
            // Only a non-empty surname from the RoleInfo counts as original data; in that case the
            // surname pattern below is skipped.
            hasOriginalData = !TextUtils.isEmpty(originalSurname);
            // Example: surname "Li" and name "Ming" give "LiMing", while an empty surname gives
            // just "Ming".
            setReplaceName(TextUtils.isEmpty(originalSurname) ? originalName : originalSurname + originalName);
            setRoleInfo(roleInfo);
            if(roleInfo.getUserReplaceInfo() != null){
                hasUserInputInfo = true;
            }
        }else{
            setReplaceName(bookId);
            originalName = bookId;
        }
        if (hasOriginalData) {
            setHasSurname(true);
        } else {
            // 从名字开头匹配姓
            String replaceName = getReplaceName();
            // lookingAt anchors the match at the start but does not need the whole name to match.
            // The matched prefix becomes the surname and the rest becomes the given name. With no
            // match, hasSurname is left as it was.
            Pattern p = Pattern.compile(getContext().getString(R.string.role_play_surname_collection));
            Matcher m = p.matcher(replaceName);
            if (m.lookingAt()) {
                originalSurname = m.group();
                originalName = replaceName.substring(m.end(), replaceName.length());
                setHasSurname(true);
            }
        }
        // A replacement the user entered earlier overrides the default hint strings. Without a
        // surname, only the name hint is set.
        if(isHasSurname()){//有姓
            if (hasUserInputInfo) {
                setHintSurname(roleInfo.getUserReplaceInfo().getSurname())
                        .setHintName(roleInfo.getUserReplaceInfo().getName());
            } else {
                setHintSurname(getContext().getResources().getString(R.string.role_pop_default_surname))
                        .setHintName(getContext().getResources().getString(R.string.role_pop_default_name));
            }
        }else{
            if(hasUserInputInfo){
                setHintName(roleInfo.getUserReplaceInfo().getName());
            }else{
                setHintName(getContext().getResources().getString(R.string.role_pop_user_name));
            }
        }
        return this;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * Dereferences roleInfo to copy its id and sends no notification.
     */
    public RoleNameEditViewModule setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        this.roleId = roleInfo.getId();
        return this;
    }

    @Bindable
    public String getBtnText() {
        return btnText;
    }

    public RoleNameEditViewModule setBtnText(String btnText) {
        this.btnText = btnText;
        notifyPropertyChanged(31);
        return this;
    }

    @Bindable
    public String getHintSurname() {
        return hintSurname;
    }

    public RoleNameEditViewModule setHintSurname(String hintSurname) {
        this.hintSurname = hintSurname;
        notifyPropertyChanged(95);
        return this;
    }

    @Bindable
    public String getHintName() {
        return hintName;
    }

    public RoleNameEditViewModule setHintName(String hintName) {
        this.hintName = hintName;
        notifyPropertyChanged(94);
        return this;
    }

    @Bindable
    public boolean isBtnWeak() {
        return btnWeak;
    }

    @Bindable
    public boolean isHasSurname() {
        return hasSurname;
    }

    public RoleNameEditViewModule setHasSurname(boolean hasSurname) {
        this.hasSurname = hasSurname;
        notifyPropertyChanged(92);
        return this;
    }

    /**
     * Recomputes the greyed state from the current input. With a surname, both fields are
     * required; without one, only the name is. Example: surname "Li" with a null name gives true.
     */
    public RoleNameEditViewModule setBtnWeak() {
        boolean btnWeakStatus;
        if(isHasSurname()){//有姓
            btnWeakStatus = TextUtils.isEmpty(editSurname) || TextUtils.isEmpty(editName);

        }else{
            btnWeakStatus = TextUtils.isEmpty(editName);
        }
        setBtnWeak(btnWeakStatus);
        return this;
    }

    /**
     * Acts only on a change. Greying resets btnStatus to 0, but un-greying leaves btnStatus as it
     * is.
     */
    public RoleNameEditViewModule setBtnWeak(boolean btnWeak) {
        if(this.btnWeak != btnWeak){
            this.btnWeak = btnWeak;
            notifyPropertyChanged(32);
            if(btnWeak){//置灰时重置按钮状态
                setBtnStatus(0);
            }
        }
        return this;
    }

    @Bindable
    public boolean isNeedTip() {
        return needTip;
    }

    public RoleNameEditViewModule setNeedTip(boolean needTip) {
        if(this.needTip != needTip){
            this.needTip = needTip;
            notifyPropertyChanged(141);
        }
        return this;
    }

    @Bindable
    public boolean isShowExpendCoupon() {
        return showExpendCoupon;
    }

    public RoleNameEditViewModule setShowExpendCoupon(boolean showExpendCoupon) {
        if(this.showExpendCoupon != showExpendCoupon){
            this.showExpendCoupon = showExpendCoupon;
            notifyPropertyChanged(186);
        }
        return this;
    }

    @Bindable
    public boolean isShowGetCoupon() {
        return showGetCoupon;
    }

    public RoleNameEditViewModule setShowGetCoupon(boolean showGetCoupon) {
        if(this.showGetCoupon != showGetCoupon){
            this.showGetCoupon = showGetCoupon;
            notifyPropertyChanged(189);
        }
        return this;
    }
    @Bindable
    public boolean isShowErrorTip() {
        return showErrorTip;
    }

    public RoleNameEditViewModule setShowErrorTip(boolean showErrorTip) {
        if(this.showErrorTip != showErrorTip){
            this.showErrorTip = showErrorTip;
            notifyPropertyChanged(185);
        }
        return this;
    }

    @Bindable
    public boolean isShowTip() {
        return showTip;
    }

    public RoleNameEditViewModule setShowTip(boolean showTip) {
        if(this.showTip != showTip){
            this.showTip = showTip;
            notifyPropertyChanged(197);
        }
        return this;
    }

    @Bindable
    public String getErrorTipText() {
        return errorTipText;
    }

    public RoleNameEditViewModule setErrorTipText(String errorTipText) {
        this.errorTipText = errorTipText;
        notifyPropertyChanged(72);
        return this;
    }

    @Bindable
    public int getCouponCount() {
        return couponCount;
    }

    public RoleNameEditViewModule setCouponCount(int couponCount) {
        this.couponCount = couponCount;
        notifyPropertyChanged(52);
        return this;
    }

    /**
     * No getter here exposes balance; the call only stores it and notifies.
     */
    public RoleNameEditViewModule setBalance(float balance) {
        this.balance = balance;
        notifyPropertyChanged(17);
        return this;
    }

    public RoleNameEditViewModule setBtnClick(boolean btnClick) {
        this.btnClick = btnClick;
        notifyPropertyChanged(29);
        return this;
    }

    @Bindable
    public String getEditSurname() {
        return editSurname;
    }

    /**
     * Null or unchanged input is ignored. Otherwise the edit is stored, observers are notified and
     * the button state is recomputed.
     */
    public void setEditSurname(String editSurname) {
        if(editSurname !=null && !editSurname.equals(this.editSurname)){
            this.editSurname = editSurname;
            notifyPropertyChanged(70);
            setBtnWeak();
        }
    }

    @Bindable
    public String getEditName() {
        return editName;
    }

    /**
     * Same rules as setEditSurname: null or unchanged input is ignored, otherwise it notifies and
     * recomputes the button.
     */
    public void setEditName(String editName) {
        if(editName !=null && !editName.equals(this.editName)){
            this.editName = editName;
            notifyPropertyChanged(69);
            setBtnWeak();
        }
    }

    public void hideTipClick(View view){
        setShowTip(false);
    }
    public void showTipClick(View view){
        setShowTip(true);
    }
    /**
     * Flips the flag so every press changes the observed value.
     */
    public void btnClick(View view){
        setBtnClick(!btnClick);
    }
}
