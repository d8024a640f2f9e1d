/*
 * Holds four resource IDs for one guide entry: top, large title, small title and bottom. The full
 * constructor sets them once and the getters read them back. The no-argument constructor leaves
 * all four at 0.
 */
package com.galtavia.reader.module;

public class GuideInfo {
    int topRes;
    int bigTitleRes;
    int smallTitleRes;
    int bottomRes;

    public GuideInfo() {
    }

    public GuideInfo(int topRes, int bigTitleRes, int smallTitleRes, int bottomRes) {
        this.topRes = topRes;
        this.bigTitleRes = bigTitleRes;
        this.smallTitleRes = smallTitleRes;
        this.bottomRes = bottomRes;
    }

    public int getTopRes() {
        return topRes;
    }

    public int getBigTitleRes() {
        return bigTitleRes;
    }

    public int getSmallTitleRes() {
        return smallTitleRes;
    }

    public int getBottomRes() {
        return bottomRes;
    }
}
