/*
 * Holds one laid-out character, extra code point or image slot from a chapter's text, with its
 * measured size, link and comment indices and separate day and night CSS styles. The static
 * helpers sort a char into a Type, and the instance checks read mType or mWord. The full
 * constructor replaces a null style with a new default CssStyle. The int constructor leaves both
 * styles null and sets mCommentIndex to -1. Because mType is final, isWord() is worked out once
 * and kept in isWordType.
 */
package com.cydanex.commonreader.book.model;

import com.cydanex.commonreader.book.formats.html.CssStyle;

/**
 * Word unit separated from the whole word text String object.
 * In an image element, Mword will be '\0'
 */
public class PrisWordUnit {
    public enum Type {
        NORMAL, ENGLISH, DIGIT, COMMENT, PUNCTUATION, IMAGE, LEFT_PUNCTUATION, EXTRA
    }

    public final Type mType;

    public boolean mIsLink;
    // word width
    public float mWidth;
    // word unit height
    public float mHeight;
    // word unit ascent in case of super char
    public float mAscent;
    // word unit descent in case of italic char
    public float mDescent;
    // space between words and letters when this word wrapping
    public float mRightGap;
    // word character in the word text
    public char mWord;
    // extra word int object
    public int mIntWord;
    // word character index compare to the word text
    public int mWordIndex;
    // link url index
    public int mLinkIndex;
    public int mCommentIndex;
    public String mfilePath;
    // word separator
    public boolean mHaveHyphenation;

    private CssStyle mDayCssStyle;
    private CssStyle mNightCssStyle;

    private boolean isWordType; //是否是字或词

    /**
     * Returns null for units built with the int constructor, because that constructor never sets
     * either style.
     */
    public CssStyle getCssStyle(boolean isNight) {
        return isNight ? mNightCssStyle : mDayCssStyle;
    }

    public boolean isWordType() {
        return isWordType;
    }

    public boolean isWord() {
        return mType == Type.NORMAL || mType == Type.ENGLISH || mType == Type.PUNCTUATION
                || mType == Type.DIGIT || mType == Type.LEFT_PUNCTUATION;
    }

    /**
     * Character.charCount returns 2 only for supplementary code points above U+FFFF, which need a
     * surrogate pair and so cannot fit in mWord.
     */
    public static boolean isExtraWord(int word) {
        return Character.charCount(word) > 1;
    }

    public boolean isEn() {
        return mType == Type.ENGLISH;
    }

    public boolean isDigit() {
        return mType == Type.DIGIT;
    }

    /**
     * The checks run in order: ASCII letter, punctuation, left punctuation, then digit. 'a' gives
     * ENGLISH, '(' gives LEFT_PUNCTUATION and '7' gives DIGIT. Character.isDigit also accepts
     * full-width digits. A CJK character gives NORMAL.
     */
    public static Type getType(char word) {
        if (isLetter(word)) {
            return Type.ENGLISH;
        } else if (isPunctuation(word)) {
            return Type.PUNCTUATION;
        } else if (isLeftPunctuation(word)) {
            return Type.LEFT_PUNCTUATION;
        } else if (Character.isDigit(word)) {
            return Type.DIGIT;
        }
        return Type.NORMAL;
    }

    /**
     * 是否是断句标点，如。！；：，
     */
    public boolean isSentencePunctuation() {
        // Reads mWord directly and ignores mType, so it gives the same answer for any unit whose
        // mWord holds one of these marks.
        return mWord == '.' || mWord == '。' || mWord == '?' || mWord == '？'
                || mWord == '!' || mWord == '！' || mWord == ',' || mWord == '，'
                || mWord == ';' || mWord == '；' || mWord == ':' || mWord == '：';
    }

    /**
     * Opening marks. Their closing partners, such as '）', '》' and '>', are listed in
     * isPunctuation.
     */
    public static boolean isLeftPunctuation(char word) {
        return word == '“' || word == '《' || word == '<'
                || word == '（' || word == '(';
    }

    public static boolean isLetter(char word) {
        return (word >= 'A' && word <= 'Z') || (word >= 'a' && word <= 'z');
    }

    public static boolean isPunctuation(char word) {
        return word == ',' || word == '.' || word == ';' || word == ':' || word == '"'
                || word == '?' || word == '!' || word == ')' || word == '，' || word == '。'
                || word == '；' || word == '：' || word == '、' || word == '？'
                || word == '！' || word == '）' || word == '》' || word == '>' || word == '…' || word == '”' || word == '’';
    }

    public PrisWordUnit(Type type, boolean islink, char word, int wordIndex, int linkIndex, int commentIndex, String filePth, CssStyle dayStyle, CssStyle nightStyle) {
        mType = type;
        mIsLink = islink;
        mWord = word;
        mWordIndex = wordIndex;
        mLinkIndex = linkIndex;
        mCommentIndex = commentIndex;
        mfilePath = filePth;
        // A null style becomes a fresh CssStyle((byte) 0), so getCssStyle never returns null for
        // units built this way.
        mDayCssStyle = dayStyle == null ? new CssStyle((byte) 0) : dayStyle;
        mNightCssStyle = nightStyle == null ? new CssStyle((byte) 0) : nightStyle;
        isWordType = isWord();
    }

    /**
     * Used for code points held in an int. mWord stays '\0', mIsLink stays false and both styles
     * stay null.
     */
    public PrisWordUnit(Type type, int word, int wordIndex) {
        mType = type;
        mIntWord = word;
        mWordIndex = wordIndex;
        mCommentIndex = -1;
        isWordType = isWord();
    }
}
