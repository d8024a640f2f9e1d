/*
 * Process-wide singleton holding the reader's chosen font and its loaded Typeface. setFont loads
 * the font file when it applies, and the getters fall back to system typefaces when nothing was
 * loaded.
 */
package com.galtavia.reader.framework.book.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.galtavia.reader.framework.database.table.Font;

/**
 * 阅读使用的字体: 用户选的已下载字体, 没有时为系统默认字体
 */
public enum BookFontManager {
    INSTANCE;

    private Font mFont;
    private Typeface mTypeface;

    /**
     * 系统默认字体或字体文件不存在时使用系统字体
     */
    public synchronized void setFont(Font font) {
        mFont = font;
        mTypeface = null;
        // Only a downloaded, non-default font is loaded; createFromFile throws a RuntimeException
        // on an unreadable file, and catching it leaves mTypeface null so the system font is used.
        if (font != null && !font.isSystemDefault() && font.isDownloaded()) {
            try {
                mTypeface = Typeface.createFromFile(font.getPath());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized Typeface getPrimaryTypeface(boolean bold) {
        if (mTypeface == null) {
            return bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        }
        // Bold is derived from the loaded typeface by Typeface.create rather than by loading a
        // separate file.
        return bold ? Typeface.create(mTypeface, Typeface.BOLD) : mTypeface;
    }

    public Typeface getDefaultEnglishTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * css中的font-family: 用户字体的名字对应用户字体, 其余按系统字体族查找
     */
    public synchronized Typeface getTypefaceByName(String name) {
        // The user font is matched by its title and only once it has loaded; any other name goes
        // to Typeface.create as a family name.
        if (mTypeface != null && mFont != null && TextUtils.equals(name, mFont.getTitle())) {
            return mTypeface;
        }
        return Typeface.create(name, Typeface.NORMAL);
    }
}
