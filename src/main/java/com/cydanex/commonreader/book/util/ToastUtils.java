/*
 * Shows a short Toast for the given context. msg goes to the makeText overload that takes an int,
 * which expects a string resource id.
 */
package com.cydanex.commonreader.book.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, int msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
