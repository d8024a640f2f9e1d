/*
 * Converts dp and sp to pixels with the display's density and scaled density, adding 0.5 before
 * truncating; 3dp at density 1.5 gives (int)(4.5+0.5) = 5.
 */
package com.galtavia.reader.framework.util;

import android.content.Context;

public class DpConvertUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
