/*
 * Converts dp to pixels with the display density, rounding positive values to the nearest pixel:
 * 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
 */
package com.cydanex.commonreader.book.util;

import android.content.Context;

public class BookUtils {
    /**
     * dp转px, 四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
