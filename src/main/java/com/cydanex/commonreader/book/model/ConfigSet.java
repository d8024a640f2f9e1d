/*
 * Holds one set of reading display settings as a plain mutable bean: text size, line spacing
 * factor, indent flag, vertical flip flag and a font family type code.
 */
package com.cydanex.commonreader.book.model;

public class ConfigSet {

    private float mTextSize; // 字体大小
    private int mLineSpaceFactor; // 间距大小
    private boolean mIndent;
    private boolean mFlipVertical;
    private int mFontFamilyType;

    public float getTextSize() {
        return mTextSize;
    }

    public int getLineSpaceFactor() {
        return mLineSpaceFactor;
    }

    public boolean isIndent() {
        return mIndent;
    }

    public boolean isFlipVertical() {
        return mFlipVertical;
    }

    public int getFontFamilyType() {
        return mFontFamilyType;
    }

    public void setTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
    }

    public void setLineSpaceFactor(int mLineSpaceFactor) {
        this.mLineSpaceFactor = mLineSpaceFactor;
    }

    public void setIndent(boolean mIndent) {
        this.mIndent = mIndent;
    }

    public void setFlipVertical(boolean mFlipVertical) {
        this.mFlipVertical = mFlipVertical;
    }

    public void setFontFamilyType(int mFontFamilyType) {
        this.mFontFamilyType = mFontFamilyType;
    }

    /**
     * Copies field by field through the setters. Every field is a primitive, so the copy shares no
     * state with this instance. A field added later must also be copied here, or the copy gets its
     * default of 0 or false.
     */
    public ConfigSet getCopy() {
        ConfigSet cs = new ConfigSet();
        cs.setFlipVertical(this.isFlipVertical());
        cs.setIndent(this.isIndent());
        cs.setLineSpaceFactor(this.getLineSpaceFactor());
        cs.setFontFamilyType(this.getFontFamilyType());
        cs.setTextSize(this.getTextSize());

        return cs;
    }
}
