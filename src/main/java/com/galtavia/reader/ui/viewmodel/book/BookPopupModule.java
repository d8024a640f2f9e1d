/*
 * Backs the popup shown for a selected passage of a book. It decides whether a "play role" action
 * is offered for the selection and handles the share and play-role clicks. The caller supplies the
 * role list, the played-role list and the name filter first; setSelectText then checks the
 * selection against them and updates the bindable hidden flag. toPlayRole resolves the selection
 * to a RoleInfo, by full name or by any alias, and publishes it through mRoleInfo. toShareText
 * opens the share screen with the selection, and both clicks record a tracking event.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.model.transformation.role.BookRoleName;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.ui.activity.ShareBookContentActivity;

import java.util.List;
import java.util.regex.Pattern;

public class BookPopupModule extends BaseObservable {

    private Activity mContext;
    private String mBookId;
    private String mSelectText;
    /**
     * Names already played; a selection containing any of them keeps the play action hidden. Stays
     * null until setRolePlayedList receives a non-null list.
     */
    private List<String> mRolePlayedList = null;

    private List<RoleInfo> mRoleInfoList = null;
    /**
     * Regular expression of words that block the play action; an empty string means no filter is
     * applied.
     */
    private String mNameFilterPattern = "";

    private boolean playRoleHidden;
    private ObservableBoolean loginEvent = new ObservableBoolean(false);

    public BookPopupModule(Activity context, String bookId){
        mContext = context;
        mBookId = bookId;
    }

    public BookPopupModule setBookId(String bookId){
        mBookId = bookId;
        return this;
    }

    public BookPopupModule setRoleInfoList(List<RoleInfo> infoList){
        mRoleInfoList = infoList;
        return this;
    }

    public BookPopupModule setNameFilterPattern(CharSequence pattern){
        if(null != pattern){
            mNameFilterPattern = pattern.toString();
        }
        return this;
    }

    /**
     * Offers the play action only for a 2 to 6 character selection made solely of \w characters
     * (by default in Java, ASCII letters, digits and underscore) that contains no played name and
     * has no filter match; e.g. "Lin" passes, while a 7-character text or "A B" hides it. The
     * played list and the filter are read only here, so they must be set before this call.
     */
    public BookPopupModule setSelectText(String selectedText){
        if(null == selectedText)
            selectedText = "";
        mSelectText = selectedText;

        int selectTextLength = selectedText.length();

        if(selectTextLength >= 2 && selectTextLength <= 6){
            if(Pattern.compile("\\w+").matcher(selectedText).matches() && !containsText(mSelectText) && !nameFilterFind(mSelectText)){
                setPlayRoleHidden(false);
            }else{
                setPlayRoleHidden(true);
            }
        }else{
            setPlayRoleHidden(true);
        }
        return this;
    }

    private boolean containsText(String selectText){
        if(null == mRolePlayedList || mRolePlayedList.isEmpty() || null == selectText)
            return false;
        for(String text : mRolePlayedList){
            if(selectText.contains(text))
                return true;
        }

        return false;
    }

    private boolean nameFilterFind(CharSequence selectText){
        // Uses find, so a match anywhere in the selection counts; the pattern is compiled on every
        // call, and an invalid pattern throws PatternSyntaxException.
        if(mNameFilterPattern.length() > 0 && Pattern.compile(mNameFilterPattern).matcher(selectText).find()){
            return true;
        }

        return false;
    }

    @Bindable
    public boolean isPlayRoleHidden(){
        return playRoleHidden;
    }

    public BookPopupModule setPlayRoleHidden(boolean hidden){
        this.playRoleHidden = hidden;
        notifyPropertyChanged(148);
        return this;
    }

    public BookPopupModule setRolePlayedList(List<String> rolePlayedList){
        if(null != rolePlayedList){
            mRolePlayedList = rolePlayedList;
        }
        return this;
    }

    /**
     * Clears the stored list in place, so any other holder of the same list object sees it emptied
     * too.
     */
    public void cleanPlayedList(){
        if(null != mRolePlayedList){
            mRolePlayedList.clear();
        }
    }

    public final ObservableBoolean clickShare = new ObservableBoolean(false);
    public void toShareText(View view){
        ShareBookContentActivity.startShareFromBook(mContext, mBookId, mSelectText);
        // Flipped rather than set to true, because ObservableBoolean notifies only when its value
        // changes; this way every click reaches observers.
        clickShare.set(!clickShare.get());
        StatisUtil.trackEvent("e2-1", mBookId);
    }

    public final ObservableField<RoleInfo> mRoleInfo = new ObservableField<>();
    public void toPlayRole(View view){
        // When no known role matches, falls back to a new RoleInfo named with the raw selection.
        RoleInfo role = getRoleInfoBySelectText(mSelectText);
        if(null == role){
            role = new RoleInfo();
            role.setName(mSelectText);
        }

        // ObservableField.set does not notify when given the same object, so picking the same role
        // again forces a notification.
        if(role == mRoleInfo.get()){
            mRoleInfo.notifyChange();
        }else{
            mRoleInfo.set(role);
        }

        StatisUtil.trackEvent("e2-2");
    }

    /**
     * Returns the first role whose surname plus name equals the selection, or whose alias list
     * wholly matches it; returns null for empty text or an absent or empty role list.
     */
    private RoleInfo getRoleInfoBySelectText(String selectText){
        if(TextUtils.isEmpty(selectText) || null == mRoleInfoList || mRoleInfoList.isEmpty())
            return null;

        for(RoleInfo roleInfo : mRoleInfoList){
            if(selectText.equals(roleInfo.getSurname() + roleInfo.getName())){
                return roleInfo;
            }else{
                StringBuilder finder = new StringBuilder();

                List<BookRoleName> list = roleInfo.getRoleNameList();
                for(BookRoleName roleName : list){
                    finder.append("(");
                    finder.append(Pattern.quote(roleName.getSurname() + roleName.getName()));
                    finder.append(")|");
                }
                // Removes the trailing "|". Each alias is quoted, so for aliases "AB" and "C"
                // the pattern matches exactly "AB" or "C".
                int length = finder.length();
                if(length > 0){
                    finder.deleteCharAt(length-1);
                }

                if(Pattern.compile(finder.toString()).matcher(selectText).matches()){
                    return roleInfo;
                }
            }
        }

        return null;
    }
}
