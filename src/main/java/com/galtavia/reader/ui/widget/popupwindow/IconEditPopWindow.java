/*
 * Shows a popup offering camera, photo or cancel on top of the base popup's dimming and shrink
 * animation. Clicks dismiss it and report the chosen source to the item listener, which is read at
 * click time and so can be set after construction.
 */
package com.galtavia.reader.ui.widget.popupwindow;

import android.app.Activity;
import android.view.View;

import com.galtavia.reader.R;

/**
 * Popup for choosing camera or photo library as the icon source.
 */
public class IconEditPopWindow extends BasePopWindow implements View.OnClickListener {
    /**
     * This is a separate field from the base class's private status listener of the same name.
     */
    private ItemListener mListener;

    public IconEditPopWindow(Activity activity) {
        // Binding must come first, since initView finds the buttons in the content view it
        // inflates.
        binding(activity, R.layout.popupwindow_icon_edit);
        initView();
    }

    private void initView() {
        View view = getContentView();
        view.findViewById(R.id.camera).setOnClickListener(this);
        view.findViewById(R.id.photo).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first on every click, cancel included; only camera and photo call the
        // listener.
        dismiss();
        switch (v.getId()) {
            case R.id.camera:
                if (mListener != null) {
                    mListener.onCamera();
                }
                break;
            case R.id.photo:
                if (mListener != null) {
                    mListener.onPhoto();
                }
                break;
        }
    }

    /**
     * A null listener is allowed; clicks then only dismiss the popup.
     */
    public void setItemListener(ItemListener l) {
        mListener = l;
    }

    public interface ItemListener {
        void onCamera();

        void onPhoto();
    }
}
