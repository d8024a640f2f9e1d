/*
 * Character span that draws its text anti-aliased with a line through it.
 */
package com.galtavia.reader.ui.view;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ThruTextSpan extends CharacterStyle {
    @Override
    public void updateDrawState(TextPaint tp) {
        // setFlags replaces the paint's whole flag set rather than adding these two, so flags set
        // on this paint elsewhere do not survive while the span applies.
        tp.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
