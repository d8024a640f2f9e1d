/*
 * Holds four resource ids for one guide page, read through getters. The no-argument constructor
 * leaves every id at 0, and the fields stay writable from the same package.
 */
package com.galtavia.reader.model;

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
