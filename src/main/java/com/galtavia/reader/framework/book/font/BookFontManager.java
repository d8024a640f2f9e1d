package com.galtavia.reader.framework.book.font;

import android.graphics.Typeface;

import com.galtavia.reader.framework.database.table.Font;

/**
 * 阅读器字体：当前使用的字体（系统字体或已下载的字体文件），以及书中按名字指定的字体
 */
public enum BookFontManager {
    INSTANCE;

    private Typeface mTypeface;

    /**
     * A font that is not downloaded, or whose file can't be read, falls back to the system font.
     */
    public void setFont(Font font) {
        mTypeface = null;
        if (font != null && !font.isSystemDefault() && font.isDownloaded()) {
            try {
                mTypeface = Typeface.createFromFile(font.getPath());
            } catch (RuntimeException e) {
                mTypeface = null;
            }
        }
    }

    public Typeface getPrimaryTypeface(boolean bold) {
        Typeface typeface = mTypeface != null ? mTypeface : Typeface.DEFAULT;
        return bold ? Typeface.create(typeface, Typeface.BOLD) : typeface;
    }

    public Typeface getDefaultEnglishTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getTypefaceByName(String fontFamilyName) {
        return Typeface.create(fontFamilyName, Typeface.NORMAL);
    }
}
