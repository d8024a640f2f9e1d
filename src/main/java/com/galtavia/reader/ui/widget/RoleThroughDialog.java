/*
 * Bottom dialog that asks for a surname and a name. Both edit texts use this class as their
 * TextWatcher: afterTextChanged caps the lengths measured by StringUtils.getCharLegth (4 for the
 * surname, 8 for the name), moves surname overflow into the name field, and switches between weak
 * and strong mode, which restyles the next button. On click, empty input is an error in weak mode,
 * while in strong mode it falls back to the hints from setName; both names must then pass
 * isNameLegal before reaching the listener. setName and setErrorTip use views created in onCreate,
 * so that must have run first.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.StringUtils;
import com.galtavia.reader.ui.widget.listener.OnClickEffectiveListener;

public class RoleThroughDialog extends BaseBottomDialog implements TextWatcher {

    private EditText mEditSurname, mEditName;
    private TextView mErrorTip, mBtnNext;
    private OnThroughClickListener mListener;
    /**
     * In weak mode empty input shows an error; in strong mode empty input is replaced by the
     * hints.
     */
    private final int WEAK_MODE = 0;
    private final int STRONG_MODE = 1;
    private int mMode;
    private String mHintSurname, mHintName;
    private final int MAX_SURNAME_LENGTH = 4;
    private final int MAX_NAME_LENGTH = 8;

    public interface OnThroughClickListener {
        void onClick(RoleThroughDialog dialog, String surname, String name);
    }

    public RoleThroughDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_role_through, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mErrorTip = view.findViewById(R.id.error_tip);
        mEditSurname = view.findViewById(R.id.edit_surname);
        mEditName = view.findViewById(R.id.edit_name);
        mBtnNext = view.findViewById(R.id.btn_next);

        mEditSurname.addTextChangedListener(this);
        mEditName.addTextChangedListener(this);

        mMode = WEAK_MODE;
        mBtnNext.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                String surname = mEditSurname.getText().toString().trim();
                String name = mEditName.getText().toString().trim();
                // If either field is blank in strong mode, both values are taken from the hints,
                // including the field that was filled.
                if (TextUtils.isEmpty(surname) || TextUtils.isEmpty(name)) {//为空的时候需要判断是需要默认值还是监测不合法性
                    if (mMode != STRONG_MODE) {
                        setTipVisibility(View.VISIBLE, R.string.role_through_pop_error_tip);
                        return;
                    } else {
                        surname = mEditSurname.getHint().toString().trim();
                        name = mEditName.getHint().toString().trim();
                    }
                }

                // Hint values go through the same legality check as typed text.
                if (!StringUtils.isNameLegal(surname) || !StringUtils.isNameLegal(name)) {
                    setTipVisibility(View.VISIBLE, R.string.role_play_name_invalid);
                    return;
                }
                if (mListener != null) {
                    mListener.onClick(RoleThroughDialog.this, surname, name);
                }
            }
        });
        AndroidUtil.openSoftInput(mEditSurname);
    }

    @Override
    public void dismiss() {
        AndroidUtil.hideSoftInput(mEditSurname);
        super.dismiss();
    }

    /**
     * Each non-empty argument becomes that field's hint and is remembered for the mode check;
     * strong mode is set here only when both are given, and later edits re-evaluate it.
     */
    public void setName(final String surname, final String name) {
        if (!TextUtils.isEmpty(surname)) {
            mEditSurname.setHint(surname);
            mHintSurname = surname;
        }
        if (!TextUtils.isEmpty(name)) {
            mEditName.setHint(name);
            mHintName = name;
        }
        if (!TextUtils.isEmpty(surname) && !TextUtils.isEmpty(name)) {
            setStrongMode();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Any edit in either field hides the error tip.
        setTipVisibility(View.INVISIBLE, R.string.role_through_pop_error_tip);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void setTipVisibility(int visibility, int strID) {
        if (mErrorTip.getVisibility() != visibility) {
            mErrorTip.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            mErrorTip.setText(strID);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        // Limits compare against this measured length, which need not equal str.length().
        int length = StringUtils.getCharLegth(str);

        // The field is identified by comparing text, with the surname checked first.
        if (str.equals(mEditSurname.getText().toString())) {//处理第一个
            if (length > MAX_SURNAME_LENGTH) {
                // handleEditText drops one character, and its setText fires this watcher again, so
                // trimming repeats until within the limit. If each character counts one, pasting 6
                // into the surname leaves 4 and moves characters 5 and 6 below.
                handleEditText(mEditSurname, str);
                int curLength = mEditSurname.getText().toString().length();
                if (curLength < str.length()) {//将第一个多出的字符添加到第二个
                    String remain = str.substring(curLength, str.length());
                    if (!TextUtils.isEmpty(remain)) {
                        // This replaces any text already in the name field and fires this watcher
                        // for it too.
                        mEditName.setText(remain);
                        mEditName.setSelection(mEditName.getText().length());
                        mEditName.setFocusable(true);
                        mEditName.setFocusableInTouchMode(true);
                        mEditName.requestFocus();
                    }
                }
            }
        } else if (str.equals(mEditName.getText().toString())) {
            if (length > MAX_NAME_LENGTH) {//去掉多余的字数
                handleEditText(mEditName, str);
            }
        }
        // Strong mode requires both fields to be non-blank, or both hints to be set.
        boolean isWeakMode = (TextUtils.isEmpty(mEditName.getText().toString().trim())
                || TextUtils.isEmpty(mEditSurname.getText().toString().trim()))
                && (TextUtils.isEmpty(mHintSurname) || TextUtils.isEmpty(mHintName));
        if (isWeakMode) {
            setWeakMode();
        } else {
            setStrongMode();
        }
    }

    /**
     * Removes the last character and puts the cursor at the end.
     */
    private void handleEditText(EditText text, String str) {
        text.setText(str.substring(0, str.length() - 1));
        text.setSelection(text.getText().length());
    }

    private void setWeakMode() {
        mMode = WEAK_MODE;
        mBtnNext.setTextColor(getContext().getResources().getColor(R.color.color_E9BF79));
        mBtnNext.setBackgroundDrawable(getContext().getResources().getDrawable(
                R.drawable.pop_thourgh_role_name_edit_weak_bg));
    }

    private void setStrongMode() {
        mMode = STRONG_MODE;
        mBtnNext.setTextColor(getContext().getResources().getColor(R.color.color_white));
        mBtnNext.setBackgroundDrawable(getContext().getResources().getDrawable(
                R.drawable.pop_through_role_name_edit_strong_bg));
    }

    public void setOnThroughClickListener(OnThroughClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the given text in either mode; the next edit in either field hides it again.
     */
    public void setErrorTip(String tip) {
        mErrorTip.setText(tip);
        mErrorTip.setVisibility(View.VISIBLE);
        mErrorTip.setText(tip);

    }
}
