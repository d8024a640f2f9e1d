/*
 * App-supplied fonts: the defaults, bold, English text and any named font family.
 */
package com.cydanex.commonreader;

import android.graphics.Typeface;

/**
 * 获取字体的帮助类
 */
public interface ITypefaceHelp {
    Typeface obtainDefaultTypeface();

    Typeface obtainDefaultBoldTypeface();

    Typeface obtainEnglishTypeface();

    Typeface obtainTypeface(String fontFamilyName);
}
