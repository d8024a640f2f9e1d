/*
 * Backs one row of a book's character list. It holds the role-type label, a display name that may
 * join a user's replacement name with an icon and a hint-colored original name, the role's tags,
 * and the ids used to open the role detail screen. parse fills it in a fixed order, and
 * updateNames decides which names to show before setName builds the styled text. setStyle can
 * later restyle that text in place.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.app.Activity;
import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableField;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.activity.role.RoleDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class BookCharacterItemViewModel extends BaseObservable {
    /** 角色类型 */
    private int roleType;
    /** 角色类型描述 */
    private String roleTypeText;
    /** 角色名 */
    private CharSequence showText;

    private String playName;
    private String uniqueId;
    private String bookId;

    @ColorInt
    private int hintColor;
    @DrawableRes
    private int iconResId;

    /**
     * Role-type labels, looked up with roleType - 1.
     */
    private String[] mRoleTypeList;
    /**
     * Holds the application context, which addStyleSpan uses to build the ImageSpan.
     */
    private Context context;

    public final ObservableField<List<RoleTag>> roleTagList = new ObservableField<>(new ArrayList<RoleTag>());

    /**
     * The row position; it is reported 1-based to tracking.
     */
    private int index;
    /**
     * iconStart and hintStart are offsets set only when setName builds a spannable. They stay 0
     * otherwise, which setStyle checks before acting.
     */
    private int iconStart;
    private int hintStart;

    public BookCharacterItemViewModel(Context context) {
        uniqueId = "";
        playName = "";

        this.context = context.getApplicationContext();
        mRoleTypeList = context.getResources().getStringArray(R.array.actionList);
    }

    /**
     * Icon and hint color are set before updateNames because setName's addStyleSpan reads those
     * fields.
     */
    public static BookCharacterItemViewModel parse(
            Context context, String bookId, @DrawableRes int iconResId, @ColorInt int hintColor, BookRoleInfo roleInfo, int index) {
        BookCharacterItemViewModel viewModel = new BookCharacterItemViewModel(context);
        RoleInfo info = roleInfo.getSimpleInfo();
        viewModel.setRoleType(info.getIdentity())
                .setIconResId(iconResId).setHintColor(hintColor);
        viewModel.updateNames(info);
        viewModel.setTagList(roleInfo.getRoleTagList());
        viewModel.uniqueId = roleInfo.getId();
        viewModel.bookId = bookId;
        viewModel.index = index;
        return viewModel;
    }

    public BookCharacterItemViewModel setHintColor(@ColorInt int hintColor) {
        this.hintColor = hintColor;
        return this;
    }

    public BookCharacterItemViewModel setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    /**
     * With an active replacement, playName is surname plus name, or just the name when the surname
     * is empty. The shown text is the whole replacement name if present, else the original surname
     * plus name.
     */
    public void updateNames(RoleInfo info) {
        String playName = "", showText;
        UserPlayInfo replaceInfo = info.getUserReplaceInfo();
        // 替换名仅在使用状态为 2 时生效
        if (replaceInfo != null && info.getUseSts() == 2) {
            playName = TextUtils.isEmpty(replaceInfo.getSurname()) ? replaceInfo.getName()
                    : (replaceInfo.getSurname() + replaceInfo.getName());
            if (!TextUtils.isEmpty(replaceInfo.getWholeReplaceName())) {
                showText = replaceInfo.getWholeReplaceName();
            } else {
                showText = info.getSurname() + info.getName();
            }
        } else {
            showText = info.getSurname() + info.getName();
        }
        setName(showText, playName);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getBookId() {
        return bookId;
    }

    @Bindable
    public CharSequence getShowText() {
        return showText;
    }

    @Bindable
    public String getRoleTypeText() {
        return roleTypeText;
    }

    /**
     * A roleType outside 1 to the array length leaves roleTypeText unchanged, so it is null on a
     * fresh item. For example, roleType 1 reads element 0.
     */
    public BookCharacterItemViewModel setRoleType(int roleType) {
        this.roleType = roleType;
        if (isTypeValid()) {
            roleTypeText = mRoleTypeList[roleType - 1];
            notifyPropertyChanged(173);
        }
        notifyPropertyChanged(172);
        return this;
    }

    public boolean isTypeValid() {
        return roleType > 0 && roleType <= mRoleTypeList.length;
    }

    /**
     * A null list is ignored. The field keeps the same list object and only its contents are
     * replaced, so notifyChange is what tells bindings about the change.
     */
    public BookCharacterItemViewModel setTagList(List<RoleTag> roleTagList) {
        if (roleTagList != null) {
            this.roleTagList.get().clear();
            this.roleTagList.get().addAll(roleTagList);
            this.roleTagList.notifyChange();
        }
        return this;
    }

    public void nofityTagListChange() {
        roleTagList.notifyChange();
    }

    /**
     * Navigation and tracking happen only when the view's context resolves to an Activity.
     */
    public void gotoRoleTag(View view) {
        Context context = AndroidUtil.getActivityContext(view.getContext());
        if (context instanceof Activity) {
            RoleDetailActivity.start((Activity) context, getBookId(), getUniqueId(), playName, 2);
            StatisUtil.trackEvent("d1-3", getBookId(), String.valueOf(index+1));
        }
    }

    /**
     * An empty showText is ignored entirely. With a play name, the layout is playName, one space,
     * then two spaces, then showText. For example, with "Ann", iconStart is 4, hintStart is 6, and
     * the icon covers the character at 4.
     */
    public void setName(String showText, String playName) {
        if (TextUtils.isEmpty(showText)) {
            return;
        }

        if (TextUtils.isEmpty(playName)) {
            this.showText = showText;
        } else {
            this.playName = playName;
            SpannableStringBuilder spannable = new SpannableStringBuilder(playName);
            spannable.append(" ");
            iconStart = spannable.length();
            spannable.append(" ").append(" ");
            hintStart = spannable.length();
            spannable.append(showText);
            addStyleSpan(spannable, iconResId, hintColor);
            this.showText = spannable;
        }
        notifyPropertyChanged(196);
    }

    /**
     * Acts only on a spannable built by setName. It clears all spans and reapplies them with the
     * given arguments, which are not stored in the iconResId and hintColor fields.
     */
    public void setStyle(int iconResId, int hintColor) {
        if (showText instanceof SpannableStringBuilder && iconStart > 0 && hintStart > 0) {
            SpannableStringBuilder spannable = (SpannableStringBuilder) showText;
            spannable.clearSpans();
            addStyleSpan(spannable, iconResId, hintColor);
            this.showText = spannable;
            notifyPropertyChanged(196);
        }
    }

    /**
     * The hint color runs from hintStart to the end, and the image replaces the single space at
     * iconStart, aligned to the baseline.
     */
    private void addStyleSpan(SpannableStringBuilder spannable, int iconResId, int hintColor) {
        spannable.setSpan(new ForegroundColorSpan(hintColor), hintStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ImageSpan(context, iconResId, ImageSpan.ALIGN_BASELINE), iconStart, iconStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
