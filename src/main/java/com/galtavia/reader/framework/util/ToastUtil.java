/*
 * Builds and shows toasts pinned to the top of the screen and stretched across its width, with a
 * custom background, white 13dp text and a window animation set through reflection. Every public
 * overload ends in showToast(Context, String, int), which picks the toast class by API level,
 * restyles its view, sets gravity and animation, and only then shows it. No state is kept between
 * calls: each call creates a new toast and returns it.
 */
package com.galtavia.reader.framework.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.toastcompat.ToastCompat;

import java.lang.reflect.Field;

public class ToastUtil {
    private static void show(Toast toast,CharSequence charSequence){
        if(toast != null){
            toast.setText(charSequence);
            toast.show();
        }
    }

    public static Toast showToast(Context context, int id){
        return showToast(context, id, Toast.LENGTH_SHORT);
    }

    public static Toast showToast(Context context, String str){
        return  showToast(context, str, Toast.LENGTH_SHORT);
    }

    public static Toast showToast(Context context, int id, int duration){
        // The resource text is resolved here, and the String overload runs getShowText again,
        // which leaves a non-null string unchanged.
        return showToast(context, getShowText(context.getResources().getString(id)), duration);
    }


    public static Toast showToast(Context context, String text, int duration){
        String showText = getShowText(text);
        Toast toast = makeTextCompat(context, showText, duration);
        try {
            // Styling reaches into the toast's inner views, so any exception is printed and the
            // toast still shows with its default look.
            initToastBgAndText(context, toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL,0,0);
        // Runs before show() so the changed window parameters are in place when the toast is
        // displayed.
        changeToastAnim(toast, R.style.ToastTopStyle);
        show(toast, showText);
        return toast;
    }

    /**
     * Null becomes "" so the toast always receives a non-null string.
     */
    private static String getShowText(String text){
        if(text == null){
            return "";
        }
        return text;
    }

    private static void changeToastAnim(Toast toast, int resId) {
        try {
            Object mTN;
            Object field;
            // ToastCompat wraps a base toast, and the private mTN field is read from that wrapped
            // Toast, not from the wrapper.
            if(toast instanceof ToastCompat){
                mTN = getField(((ToastCompat) toast).getBaseToast(), "mTN");
            }else{
                mTN = getField(toast, "mTN");
            }
            // mParams holds the toast window's WindowManager.LayoutParams, and setting
            // windowAnimations there swaps the show and hide animation. If mTN is null, getField
            // returns null, the instanceof check fails and nothing changes.
            field = getField(mTN, "mParams");
            if (field != null
                    && field instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) field;
                params.windowAnimations = resId;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private static Object getField(Object object, String name)
            throws NoSuchFieldException, IllegalAccessException {
        Object result = null;
        if (object != null && name != null) {
            // getDeclaredField looks only at the object's own class, not its superclasses, so a
            // field declared in a parent class throws NoSuchFieldException.
            Field field = object.getClass().getDeclaredField(name);
            if (field != null) {
                field.setAccessible(true);
                result = field.get(object);
            }
            return result;
        } else {
            return result;
        }
    }

    private static void initToastBgAndText(Context context, Toast toast) {
        View toastView = toast.getView();
        if (toastView == null) {
            return;
        }
        // Clearing the outer background leaves the message view's toast_bg as the only visible
        // backdrop.
        ViewCompat.setBackground(toastView, null);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.galtavia_dp_5);
        // The sides and top get 5dp of padding and the bottom gets none.
        toastView.setPadding(padding, padding, padding, 0);
        TextView messageTextView = (TextView) toastView.findViewById(android.R.id.message);
        if (messageTextView == null) {
            return;
        }
        ViewCompat.setBackground(messageTextView, context.getResources().getDrawable(R.drawable.toast_bg));
        messageTextView.setTextColor(context.getResources().getColor(R.color.text_color_white));
        messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        ViewGroup.LayoutParams layoutParams = messageTextView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams msgMarginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // 布局出厂参数设置为wrap content，需要重新设置
            msgMarginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        int paddingV = context.getResources().getDimensionPixelSize(R.dimen.galtavia_dp_10);
        int paddingH = context.getResources().getDimensionPixelSize(R.dimen.galtavia_dp_10);
        messageTextView.setPadding(paddingH, paddingV, paddingH, paddingV);
    }

    private static Toast makeTextCompat(Context context, CharSequence message, int duration) {
        // The application context is used so the toast holds no reference to an activity.
        Context applicationContext = context.getApplicationContext();
        // Only API levels strictly between M (23) and O (26), that is 24 and 25, get ToastCompat;
        // every other level uses the framework Toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return ToastCompat.makeText(applicationContext, message, duration);
        } else {
            return Toast.makeText(applicationContext, message, duration);
        }
    }
}
