/*
 * Backs a popup over selected reading text that offers sharing and role play. setSelectText stores
 * the selection and decides right away whether the role-play action is hidden, reading the list
 * given to setRolePlayedList at that moment, so that list should be set first. toShareText opens
 * the share screen with the stored selection, and toPlayRole resolves the selection to a RoleInfo
 * from the list given to setRoleInfoList and publishes it through the mRoleInfo observable field.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.module.transformation.role.BookRoleName;
import com.galtavia.reader.module.transformation.role.RoleInfo;
import com.galtavia.reader.ui.activity.ShareBookContentActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookPopupModule extends BaseObservable{
    private boolean playRoleHidden;
    private ObservableBoolean loginEvent = new ObservableBoolean(false);
    private List<String> mRolePlayedList = null;
    private List<RoleInfo> mRoleInfoList = null;
    private Activity mContext;
    private String mBookId;
    private String mSelectText;

    /**
     * Flipped on each share so observers fire every time, whatever the previous value.
     */
    public final ObservableBoolean clickShare = new ObservableBoolean(false);
    public final ObservableField<RoleInfo> mRoleInfo = new ObservableField<>(null);

    public BookPopupModule(Activity context, String bookId) {
        this.mContext = context;
        this.mBookId = bookId;
    }

    public BookPopupModule setBookId(String bookId) {
        this.mBookId = bookId;
        return this;
    }

    public BookPopupModule setRoleInfoList(List<RoleInfo> roleInfoList) {
        this.mRoleInfoList = roleInfoList;
        return this;
    }

    public BookPopupModule setSelectText(String selectText) {
        // Null is treated as empty, which always hides role play since its length is below 2.
        if (selectText == null) {
            selectText = "";
        }
        this.mSelectText = selectText;
        int size = selectText.length();
        // Role play is shown only for 2 to 6 characters that all match \w and contain no played
        // name; for example "Anna" shows it, while "Anna B" (a space) or a 7-character word hides
        // it.
        if(size >= 2 && size <= 6 && Pattern.compile("\\w+").matcher(selectText).matches() && !containsText(mSelectText)) {
            setPlayRoleHidden(false);
        } else {
            setPlayRoleHidden(true);
        }
        return this;
    }

    /**
     * True when the selection contains any played name as a substring; false when the list is null
     * or empty.
     */
    private boolean containsText(String selectText) {
        boolean flag = false;
        if(mRolePlayedList == null || mRolePlayedList.isEmpty() || selectText == null) {
            return flag;
        }
        for(String rolePlayText:mRolePlayedList) {
            if(selectText.contains(rolePlayText)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Bindable
    public boolean isPlayRoleHidden() {
        return playRoleHidden;
    }

    public BookPopupModule setPlayRoleHidden(boolean playRoleHidden) {
        this.playRoleHidden = playRoleHidden;
        // Notifies on every call, so bound views re-read the flag even when it is unchanged.
        notifyPropertyChanged(67);
        return this;
    }

    public BookPopupModule setRolePlayedList(List<String> rolePlayedList) {
        // A null list is ignored and the previous list kept.
        if(rolePlayedList != null) {
            this.mRolePlayedList = rolePlayedList;
        }
        return this;
    }

    public void toShareText(View view) {
        ShareBookContentActivity.startShareFromBook(mContext, mBookId, mSelectText);
        clickShare.set(!clickShare.get());
        StatisUtil.trackEvent("e2-1", mBookId);
    }

    public void toPlayRole(View view) {
        RoleInfo roleInfo = getRoleInfoBySelectText(mSelectText);
        // With no known role matching, a new RoleInfo named with the raw selection is published
        // instead.
        if(roleInfo == null) {
            roleInfo = new RoleInfo();
            roleInfo.setName(mSelectText);
        }
        // ObservableField.set does not notify when given the same instance, so notifyChange forces
        // observers to run again for a repeat selection of the same role.
        if(roleInfo == mRoleInfo.get()) {
            mRoleInfo.notifyChange();
        } else {
            mRoleInfo.set(roleInfo);
        }
        StatisUtil.trackEvent("e2-2");
    }

    private RoleInfo getRoleInfoBySelectText(String selectText) {
        // Returns null for an empty selection or when no role list is set.
        if(TextUtils.isEmpty(selectText) ||mRoleInfoList == null || mRoleInfoList.isEmpty()) {
            return null;
        }
        // The first role in list order that matches wins.
        for(RoleInfo info:mRoleInfoList) {
            // First tries an exact match of surname plus name.
            if(selectText.equals(info.getSurname() + info.getName())) {
                return info;
            }
            // match any of the role's alternative names
            StringBuilder roleNameBuilder = new StringBuilder();
            // Builds an alternation such as "(LiMing)|(XiaoMing)" from the alternative names;
            // matches() then needs the whole selection to equal one of them.
            for(BookRoleName roleName:info.getRoleNameList()) {
                roleNameBuilder.append("(" + roleName.getSurname() + roleName.getName() + ")|");
            }
            // Drops the trailing '|'; with no alternative names the pattern is empty, matches only
            // an empty selection, and so never matches here.
            if(roleNameBuilder.length() > 0) {
                roleNameBuilder.deleteCharAt(roleNameBuilder.length() - 1);
            }
            Matcher matcher = Pattern.compile(roleNameBuilder.toString()).matcher(selectText);
            if(matcher.matches()) {
                return info;
            }
        }
        return null;
    }
}
