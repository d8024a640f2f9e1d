/*
 * Name-editing popup whose field is filled with the given name and has the cursor placed at its
 * end. The commit button trims the input, then either shows a toast when the result is empty or
 * hands it to the finish listener; the popup itself stays open. When a presenter is given, each
 * focus gain on the field records an event. dismiss hides the soft keyboard before closing.
 */
package com.galtavia.reader.ui.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.ui.presenter.BasePresenter;

public class NameEditPopWindow extends BasePopWindow {
    private EditText editText;
    private EditFinishListener mListener;
    private CharSequence mName;
    private BasePresenter mPresenter;

    public NameEditPopWindow(Activity activity, CharSequence name) {
        this(activity, name, null);
    }

    public NameEditPopWindow(Activity activity,
                             CharSequence name,
                             BasePresenter presenter) {
        // Both fields are assigned before binding and initView, because initView reads them.
        mName = name;
        mPresenter = presenter;
        binding(activity, R.layout.popupwindow_name_edit);
        initView();
    }

    private void initView() {
        View view = getContentView();
        editText = view.findViewById(R.id.edit_name_content);
        if (!TextUtils.isEmpty(mName)) {
            editText.setText(mName);
            // The cursor goes after the last character: for "ab" the selection is 2.
            editText.setSelection(mName.length());
        }
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if (mPresenter != null) {
                        // Recorded on every focus gain, not only the first.
                        mPresenter.trackEvent("c-9");
                    }
                }
            }
        });
        view.findViewById(R.id.edit_name_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes "  " empty, which gets the toast; " ab " is passed on as "ab".
                String s = editText.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showToast(editText.getContext(),
                            R.string.user_info_nickname_no_empty);
                } else {
                    if (mListener != null) {
                        // The popup is not dismissed here, so the listener decides when to close
                        // it.
                        mListener.onFinish(s);
                    }
                }
            }
        });
    }

    public void setFinishListener(EditFinishListener l) {
        mListener = l;
    }

    @Override
    public void dismiss() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before super.dismiss, while the field still has a window
            // token.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    public interface EditFinishListener {
        void onFinish(String name);
    }
}
