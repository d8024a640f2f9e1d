/*
 * Holds a page type that starts at -1000. Static helpers pack two indices into one int: the
 * chapter index goes in the low 24 bits and a second value goes in the bits above them.
 */
package com.cydanex.commonreader.book.model;

public class TextChapterBase {
    /*页类型*/
    private int mType = -1000;

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public boolean isNormalAndTitlePage() {
        return mType == -1000 || mType == -1002;
    }

    /**
     * index must stay below 2^24, or it runs into the global bits. For example, index 5 and global
     * 2 give 5 | 33554432 = 33554437.
     */
    public static int generateSpecialIndex(int index, int global) {
        return index | (global << 24);
    }

    public static int getChapterIndexFromSpecialIndex(int specialIndex) {
        return specialIndex & 0xFFFFFF;
    }

    public static int getIndexFromSpecialIndex(int specialIndex) {
        // An arithmetic shift, so a global value packed from a negative number comes back
        // negative.
        return specialIndex >> 24;
    }

    /**
     * 是否是特殊页
     * @param type
     * @return
     */
    public static boolean isBaseType(int type) {
        return type == -1000 || type == -1001
                || type == -1002 || type == -1003
                || type == -1004;
    }
}
