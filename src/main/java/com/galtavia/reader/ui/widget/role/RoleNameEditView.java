package com.galtavia.reader.ui.widget.role;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.PopupwindowRoleNameEditBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.viewmodel.role.RoleNameEditColorModule;
import com.galtavia.reader.ui.viewmodel.role.RoleNameEditViewModule;

/**
 * The panel where the reader gives a role of the book his own name: surname and given name, and
 * one button that, by the account's state, logs in, plays the role (spending a role coupon), gets
 * coupons or recharges. The listener does the action; the panel only tells which one.
 */
public class RoleNameEditView extends FrameLayout {

    public interface RoleNameEditListener {
        /**
         * The button's action changed: one of the BTN_ values.
         */
        void showViewType(int type);

        void onBeAct(boolean positiveBtn, RoleInfo role, int type);

        void onWeakModeClick();

        void onRecharge();

        void onExChange();

        void onLogin();

        void onTipClick();
    }

    /**
     * The button's action, kept as the view module's btnStatus (0: not clickable).
     */
    public static final int BTN_LOGIN = 1;
    /**
     * The button's action, kept as the view module's btnStatus; 0 means not clickable.
     */
    public static final int BTN_ACT = 2;
    public static final int BTN_EXCHANGE = 3;
    public static final int BTN_RECHARGE = 4;

    private final PopupwindowRoleNameEditBinding mBinding;
    private final RoleNameEditViewModule mViewModule;
    private final RoleNameEditColorModule mColorModule;
    private RoleNameEditListener mListener;
    private RoleInfo mRoleInfo;
    private long mBalance;
    private int mCouponCount;

    public RoleNameEditView(Context context) {
        this(context, null);
    }

    public RoleNameEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.popupwindow_role_name_edit, this, true);
        mViewModule = new RoleNameEditViewModule(context);
        mColorModule = new RoleNameEditColorModule(context);
        mBinding.setViewModule(mViewModule);
        mBinding.setColorModule(mColorModule);
        // Only these three properties are handled; others are ignored.
        mViewModule.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                switch (propertyId) {
                    case 29: // btnClick: the button was pressed
                        onButtonClick();
                        break;
                    case 32: // btnWeak: the names were filled in or emptied
                        refreshButton();
                        break;
                    case 197: // showTip
                        // Only a tip being turned on reaches the listener.
                        if (mViewModule.isShowTip() && mListener != null) {
                            mListener.onTipClick();
                        }
                        break;
                }
            }
        });
    }

    public void setRoleNameEditListener(RoleNameEditListener listener) {
        mListener = listener;
    }

    /**
     * A role known only by its name.
     */
    public void setData(String name) {
        mRoleInfo = null;
        // Show type 0 means a role known only by name. With no RoleInfo the act button uses the
        // male text.
        mViewModule.setShowType(0).setOriginalData(null, name);
        // The button is recomputed by refreshView after the names are reset.
        mViewModule.setBtnWeak();
        refreshView();
    }

    public void setData(RoleInfo roleInfo) {
        mRoleInfo = roleInfo;
        // Show type 1 means a RoleInfo is known. buildRole writes the typed names into this same
        // object.
        mViewModule.setShowType(1).setOriginalData(roleInfo, null);
        mViewModule.setBtnWeak();
        refreshView();
    }

    /**
     * Reads the coupons and the balance of the current account again, as after a login.
     */
    public void refreshView() {
        refreshView(AccountController.getBalance(), AccountController.getRoleCoupon());
    }

    /**
     * The account now has balance and couponCount role coupons, as after a recharge.
     */
    public void refreshView(long balance, int couponCount) {
        mBalance = balance;
        mCouponCount = couponCount;
        boolean loggedIn = !AccountController.isAnonymous();
        // Example: logged in with 0 coupons shows the tip and get-coupon, and hides expend-coupon.
        mViewModule.setCouponCount(couponCount)
                .setBalance(balance)
                .setShowExpendCoupon(loggedIn && couponCount > 0)
                .setShowGetCoupon(loggedIn)
                .setNeedTip(loggedIn && couponCount <= 0);
        refreshButton();
    }

    private int getButtonType() {
        // Order: login, then act, then exchange, then recharge. Example: logged in, 0 coupons,
        // balance 5 gives BTN_EXCHANGE; balance 0 gives BTN_RECHARGE.
        if (AccountController.isAnonymous()) {
            return BTN_LOGIN;
        }
        if (mCouponCount > 0) {
            return BTN_ACT;
        }
        // Any positive balance leads to exchange, whatever the coupon prices.
        return mBalance > 0 ? BTN_EXCHANGE : BTN_RECHARGE;
    }

    private void refreshButton() {
        int type = getButtonType();
        String text;
        switch (type) {
            case BTN_LOGIN:
                text = getResources().getString(R.string.bind_role_btn_login);
                break;
            case BTN_ACT:
                // Gender 2 selects the female text. Any other gender, or no RoleInfo, selects the
                // male text.
                text = getResources().getString(mRoleInfo != null && mRoleInfo.getGender() == 2
                        ? R.string.role_be_act_female : R.string.role_be_act_male);
                break;
            case BTN_EXCHANGE:
                text = getResources().getString(R.string.bind_role_btn_exchange);
                break;
            default:
                text = getResources().getString(R.string.bind_role_btn_recharge);
                break;
        }
        mViewModule.setBtnText(text);
        // a weak button (names missing) only logs in; it acts on nothing else
        mViewModule.setBtnStatus(mViewModule.isBtnWeak() && type != BTN_LOGIN ? 0 : type);
        if (mListener != null) {
            mListener.showViewType(type);
        }
    }

    private void onButtonClick() {
        if (mListener == null) {
            return;
        }
        // Dispatches on status, not type, so status 0 (weak) goes to onWeakModeClick.
        switch (mViewModule.getBtnStatus()) {
            case BTN_LOGIN:
                mListener.onLogin();
                break;
            case BTN_ACT:
                // Passes the show type: 0 for name only, 1 for a RoleInfo.
                mListener.onBeAct(true, buildRole(), mViewModule.getShowType());
                break;
            case BTN_EXCHANGE:
                mListener.onExChange();
                break;
            case BTN_RECHARGE:
                mListener.onRecharge();
                break;
            default:
                mListener.onWeakModeClick();
                break;
        }
    }

    /**
     * The role with the names the reader typed in place of its own.
     */
    private RoleInfo buildRole() {
        // With a RoleInfo set, that object itself is changed and returned.
        RoleInfo role = mRoleInfo != null ? mRoleInfo : new RoleInfo();
        UserPlayInfo playInfo = new UserPlayInfo();
        playInfo.setRoleId(role.getId());
        // The replace fields hold the role's own names; surname and name hold what the reader
        // typed.
        playInfo.setReplaceSurname(mViewModule.getOriginalSurname());
        playInfo.setReplaceName(mViewModule.getOriginalName());
        // Without a surname field, the surname is empty.
        playInfo.setSurname(mViewModule.isHasSurname() ? mViewModule.getEditSurname() : "");
        playInfo.setName(mViewModule.getEditName());
        role.setUserReplaceInfo(playInfo);
        return role;
    }

    public RoleNameEditView setTitleColor(int color) {
        mColorModule.setTitleColor(color);
        return this;
    }

    public RoleNameEditView setTitleNameColor(int color) {
        mColorModule.setTitleNameColor(color);
        return this;
    }

    public RoleNameEditView setEditColor(int textColor, int hintColor, Drawable underLine, int cursorResId) {
        mColorModule.setEditTextColor(textColor).setEditHintColor(hintColor).setEditBg(underLine);
        // setTextCursorDrawable(int) exists from API 29. Older versions, or a resource id of 0,
        // keep the default cursor.
        if (cursorResId > 0 && Build.VERSION.SDK_INT >= 29) {
            mBinding.editSurname.setTextCursorDrawable(cursorResId);
            mBinding.editName.setTextCursorDrawable(cursorResId);
        }
        return this;
    }

    /**
     * The button's colours: text when weak and when not, the weak frame, and the background when
     * not weak.
     */
    public RoleNameEditView setBtnColor(int weakColor, int textColor, int strokeColor, int bgResId) {
        GradientDrawable weakBg = new GradientDrawable();
        // 20dp corner radius.
        weakBg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        mColorModule.setActTextWeakColor(weakColor).setActTextColor(textColor).setActWeakBg(weakBg)
                .setActBgWeakStrokeColor((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getResources().getDisplayMetrics()), strokeColor);
        // A resource id of 0 keeps the current strong background.
        if (bgResId > 0) {
            mColorModule.setActStrongBg(getResources().getDrawable(bgResId));
        }
        return this;
    }

    public RoleNameEditView setTipTextColor(int textColor, int ticketTipColor, Drawable question) {
        mColorModule.setTipTextColor(textColor).setTicketTipColor(ticketTipColor).setRoleQuestion(question)
                .setExpendCouponColor(ticketTipColor);
        return this;
    }

    /**
     * The given name field is narrower when a surname field stands beside it.
     */
    public static void setRoleEditWidth(EditText editText, float width) {
        ViewGroup.LayoutParams params = editText.getLayoutParams();
        // Set only when the width changes, so repeated binding does not request a layout. The
        // width is truncated. Without layout params nothing is set.
        if (params != null && params.width != (int) width) {
            params.width = (int) width;
            editText.setLayoutParams(params);
        }
    }

    /**
     * The title, with the role's name in its own colour.
     */
    public static void setRoleNameTitle(TextView textView, String replaceName, int nameColor) {
        // A null name shows an empty name with no coloured span.
        String name = replaceName == null ? "" : replaceName;
        String title = textView.getResources().getString(R.string.bind_role_name_edit_title, name);
        SpannableString text = new SpannableString(title);
        // The first occurrence of the name in the title is coloured.
        int start = title.indexOf(name);
        if (!TextUtils.isEmpty(name) && start >= 0) {
            text.setSpan(new ForegroundColorSpan(nameColor), start, start + name.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    /**
     * "Uses one role coupon", with the coupon icon before it.
     */
    public static void setExpendCoupon(TextView textView, int color, Drawable couponIcon) {
        textView.setText(R.string.bind_role_expend_coupon);
        textView.setTextColor(color);
        if (couponIcon != null) {
            // setCompoundDrawables needs bounds, so they are set from the intrinsic size. A null
            // icon shows no icon.
            couponIcon.setBounds(0, 0, couponIcon.getIntrinsicWidth(), couponIcon.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(couponIcon, null, null, null);
    }

    /**
     * The number of role coupons of the account, with the question icon that opens the tip after it.
     */
    public static void setGetCoupon(TextView textView, int couponCount, int color, Drawable question) {
        textView.setText(textView.getResources().getString(R.string.user_info_role_coupon, couponCount));
        textView.setTextColor(color);
        if (question != null) {
            // Bounds are set from the intrinsic size, as setCompoundDrawables needs them. A null
            // icon shows none.
            question.setBounds(0, 0, question.getIntrinsicWidth(), question.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(null, null, question, null);
    }
}
