/*
 * Inflates the logout popup through BasePopWindow and sends both of its buttons to onClick.
 */
package com.galtavia.reader.ui.widget.popupwindow;

import android.app.Activity;
import android.view.View;

import com.galtavia.reader.R;

/**
 * Popup asking to confirm the logout.
 */
public class LogoutPopWindow extends BasePopWindow implements View.OnClickListener {
    private ItemListener mListener;

    public LogoutPopWindow(Activity activity) {
        binding(activity, R.layout.popupwindow_logout);
        initView();
    }

    private void initView() {
        View view = getContentView();
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the popup first; only the logout button then calls the listener,
        // and nothing more happens if none is set.
        dismiss();
        if (v.getId() == R.id.logout && mListener != null) {
            mListener.logout();
        }
    }

    public void setItemListener(ItemListener l) {
        mListener = l;
    }

    public interface ItemListener {
        void logout();
    }
}
