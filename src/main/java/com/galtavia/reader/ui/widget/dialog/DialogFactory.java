/*
 * Static helpers build a plain Dialog around a content view, full width and dismissible by an
 * outside touch. buildBase fixes the base_dialog style, and buildBottomBase also anchors the
 * dialog at the bottom with the BottomInAndOutStyle window animation.
 */
package com.galtavia.reader.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galtavia.reader.R;

public abstract class DialogFactory {

    public static Dialog build(Context context, int style, View contentView, int gravity, int animeStyle) {
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A gravity of zero (Gravity.NO_GRAVITY) or below keeps the window's default gravity.
        // Likewise, an animeStyle that is not positive keeps the default animations.
        if (gravity > 0) {
            window.setGravity(gravity);
        }
        if (animeStyle > 0) {
            window.setWindowAnimations(animeStyle);
        }
        return dialog;
    }


    public static Dialog buildBase(Context context, View contentView, int gravity, int animeStyle) {

        return build(context, R.style.base_dialog, contentView, gravity, animeStyle);
    }

    public static Dialog buildBottomBase(Context context, View contentView) {
        return buildBase(context, contentView, Gravity.BOTTOM, R.style.BottomInAndOutStyle);
    }
}
