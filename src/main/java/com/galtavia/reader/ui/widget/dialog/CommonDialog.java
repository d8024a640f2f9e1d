/*
 * Builds alert-style dialogs from one layout. A Builder collects a title, a message or custom
 * content, up to two buttons and a dismiss listener. create inflates R.layout.dialog_common at a
 * fixed 270dp width, shows or hides each section depending on which fields were set, and routes
 * button clicks to the listeners. Two wrapper classes forward dismiss and cancel events through
 * soft references to a listener held elsewhere.
 */
package com.galtavia.reader.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.DpConvertUtils;

import java.lang.ref.SoftReference;

public class CommonDialog extends Dialog {

    public CommonDialog(@NonNull Context context, int styleID) {
        super(context, styleID);
    }

    /**
     * Holds the listener only through a SoftReference, so the wrapper does not keep it alive. Once
     * the reference is cleared, the event is dropped, so the caller must keep its own strong
     * reference for events to arrive.
     */
    public static class DismissListenerWrapper implements DialogInterface.OnDismissListener {

        private SoftReference<DialogInterface.OnDismissListener> mRef;

        public DismissListenerWrapper(final DialogInterface.OnDismissListener viewsClick) {
            mRef = new SoftReference<>(viewsClick);
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            DialogInterface.OnDismissListener onDismissListener = mRef.get();
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }
        }
    }


    /**
     * The cancel counterpart of DismissListenerWrapper, with the same rule: events reach the
     * listener only while something else still references it.
     */
    public static class CancelListenerWrapper implements DialogInterface.OnCancelListener {

        private SoftReference<DialogInterface.OnCancelListener> mRef;

        public CancelListenerWrapper(final DialogInterface.OnCancelListener viewsClick) {
            mRef = new SoftReference<>(viewsClick);
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            DialogInterface.OnCancelListener onDismissListener = mRef.get();
            if (onDismissListener != null) {
                onDismissListener.onCancel(dialog);
            }
        }
    }

    /**
     * Defaults are cancelable, cancelable by outside touch and opaque, with the base_dialog style,
     * which no setter changes. Each setter returns this for chaining.
     */
    public static class Builder {
        private Context mContext;
        private int styleId = R.style.base_dialog;

        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mBackGroundTransparent = false;

        private String mTitle;
        private String mMessage;
        private CharSequence mPositiveBtnTxt;
        private CharSequence mNegativeBtnTxt;
        private DialogInterface.OnClickListener mPositiveBtnListener;
        private DialogInterface.OnClickListener mNegativeBtnListener;
        private DialogInterface.OnDismissListener mDismissListener;
        private View mContentView;

        public Builder(Context c) {
            mContext = c;
        }

        public Builder setCancelable(boolean b) {
            mCancelable = b;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean b) {
            mCanceledOnTouchOutside = b;
            return this;
        }

        /**
         * The result of getText is cast to String, so the resource is expected to be plain,
         * unstyled text.
         */
        public Builder setTitle(int resId) {
            mTitle = (String) mContext.getText(resId);
            return this;
        }

        public Builder setMessage(String msg) {
            mMessage = msg;
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage = (String) mContext.getText(resId);
            return this;
        }

        public Builder setContentView(final View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setPositiveButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            mPositiveBtnTxt = mContext.getText(resId);
            mPositiveBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            mNegativeBtnTxt = mContext.getText(resId);
            mNegativeBtnListener = listener;
            return this;
        }

        public Builder setBackGroundTransparent(boolean backGroundTransparent) {
            this.mBackGroundTransparent = backGroundTransparent;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog from the current settings, so one Builder can produce
         * several dialogs.
         */
        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(mContext, styleId);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);

            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(DpConvertUtils.dp2px(mContext, 270), ViewGroup.LayoutParams.WRAP_CONTENT));

            if (mBackGroundTransparent) {
                layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_translucent));
            }

            if (mTitle != null) {
                layout.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
            } else {
                layout.findViewById(R.id.ll_title).setVisibility(View.GONE);
            }

            // A message takes priority: when both a message and a content view are set, the
            // content view is ignored. When neither is set, ll_content keeps the visibility it has
            // in the layout.
            if (mMessage != null) {
                ((TextView) layout.findViewById(R.id.tv_message)).setText(mMessage);
                layout.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
            } else if (mContentView != null) {
                ((LinearLayout) layout.findViewById(R.id.ll_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.ll_content)).addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
            }

            if (mNegativeBtnTxt != null) {
                ((TextView) layout.findViewById(R.id.btn_negative)).setText(mNegativeBtnTxt);
                ((TextView) layout.findViewById(R.id.btn_negative)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click only calls the listener and does not dismiss the dialog, so a
                        // listener that should close it must call dismiss itself. With a null
                        // listener, the button does nothing.
                        if (mNegativeBtnListener != null) {
                            mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                layout.findViewById(R.id.btn_negative).setVisibility(View.GONE);
            }

            if (mPositiveBtnTxt != null) {
                ((TextView) layout.findViewById(R.id.btn_positive)).setText(mPositiveBtnTxt);
                ((TextView) layout.findViewById(R.id.btn_positive)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPositiveBtnListener != null) {
                            mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                layout.findViewById(R.id.btn_positive).setVisibility(View.GONE);
            }

            // The divider shows only when there are two buttons. With one button the bar stays and
            // the line is hidden, and with none the whole bar is hidden.
            if (mPositiveBtnTxt == null && mNegativeBtnTxt == null) {
                layout.findViewById(R.id.ll_btn).setVisibility(View.GONE);
            } else if (mPositiveBtnTxt != null && mNegativeBtnTxt != null) {
                layout.findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.line).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.line).setVisibility(View.GONE);
            }

            // Set directly, not through DismissListenerWrapper, so the dialog holds this listener
            // strongly.
            if (mDismissListener != null) {
                dialog.setOnDismissListener(mDismissListener);
            }

            return dialog;
        }

        /**
         * Creates the dialog, shows it and returns it so the caller can dismiss it later.
         */
        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
