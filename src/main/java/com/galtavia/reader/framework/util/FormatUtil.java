/*
 * Turns cent amounts, large counts and HTML intro text into display strings.
 */
package com.galtavia.reader.framework.util;

import android.text.Html;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额、字数与文本格式化
 */
public class FormatUtil {

    /**
     * 金额以分为单位, 显示为元, 去掉末尾的 0: 1250 -> 12.5, 1200 -> 12
     */
    public static String formatAmount(long amount) {
        return BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString();
    }

    /**
     * 万以上显示为 x.x万
     */
    public static String formatNormalNumber(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // Truncates to one decimal rather than rounding: 15678 gives 1.5万 and 20000 gives 2万.
        // toPlainString prints 100000 as 10, where stripping alone leaves 1E+1.
        return BigDecimal.valueOf(number).divide(BigDecimal.valueOf(10000), 1, BigDecimal.ROUND_DOWN)
                .stripTrailingZeros().toPlainString() + "万";
    }

    /**
     * 消息数超过 99 显示为 99+
     */
    public static String convertMessageCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /**
     * 去掉简介中的 p 标签, 段落之间换行, 其余的标签(如高亮的 font)解析为样式
     */
    public static CharSequence removeHtmlP(String text) {
        // Newlines from closing p tags become <br>, because Html.fromHtml treats a plain newline
        // as whitespace.
        return Html.fromHtml(removeDetailTagP(text).replace("\n", "<br>"));
    }

    public static String removeDetailTagP(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // (?i) matches the tags in either case, and opening tags with attributes are dropped too;
        // trim removes the newline left by the last </p>.
        return text.replaceAll("(?i)<p[^>]*>", "")
                .replaceAll("(?i)</p>", "\n")
                .trim();
    }
}
