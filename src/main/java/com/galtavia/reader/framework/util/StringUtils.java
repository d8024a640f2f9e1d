package com.galtavia.reader.framework.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class StringUtils {
    public static boolean isNameLegal(String name) {
        if(name.matches("[\\w\\s&&[\\D]]+")){
            return true;
        }
        return false;
    }

    public static int getCharLegth(CharSequence charSequence) {
        if(TextUtils.isEmpty(charSequence)){
            return 0;
        }
        int length = charSequence.length();
        int result = 0;
        for (int i = 0; i < length; i++) {
            char c = charSequence.charAt(i);
            if (isAlphanumeric(c)) {
                result += 1;
            } else if(Character.isLetter(c)){
                result += 2;
            }else {
                result += 1;
            }
        }
        return result;
    }

    public static int getCharLegth(char c){
        if (Character.isLetter(c)) {
            return 2;
        }
        return 1;
    }

    public static int getCharLimit(CharSequence charSequence, int maxWords) {
        if(TextUtils.isEmpty(charSequence)){
            return 0;
        }
        int length = charSequence.length();
        int result = 0;
        int i = 0;
        for (; i < length; i++) {
            char c = charSequence.charAt(i);
            if (isAlphanumeric(c)) {
                result += 1;
            } else if(Character.isLetter(c)){
                result += 2;
            }else {
                result += 1;
            }
            if(result > maxWords){
                break;
            }
        }
        return i;
    }

    public static CharSequence getCharByLimit(CharSequence charSequence, int maxWords) {
        int charLimit = getCharLimit(charSequence, maxWords);
        return charSequence.subSequence(0,charLimit);
    }

    /**
     * 是否是英文字母或低位控制字符
     */
    private static boolean isAlphanumeric(char c) {
        return (c >= '\u0000' && c <= '\t') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean updateColorSpan(CharSequence charSequence,int color){
        if(charSequence instanceof SpannableStringBuilder){
            SpannableStringBuilder builder = (SpannableStringBuilder) charSequence;
            ForegroundColorSpan[] spans = builder.getSpans(0, builder.length(), ForegroundColorSpan.class);
            if(spans != null && spans.length > 0){
                for (ForegroundColorSpan span : spans) {
                    int spanStart = builder.getSpanStart(span);
                    int spanEnd = builder.getSpanEnd(span);
                    builder.removeSpan(span);
                    builder.setSpan(new ForegroundColorSpan(color),spanStart,spanEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return true;
            }
        }
        return false;
    }
}
