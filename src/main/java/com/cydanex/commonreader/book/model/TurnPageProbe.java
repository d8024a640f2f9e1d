/*
 * A mutable holder for an int line status and two flags: whether a page turn is needed and whether
 * it goes in the next direction. Both flags start as false.
 */
package com.cydanex.commonreader.book.model;

public class TurnPageProbe {
    public int getLineStatus() {
        return lineStatus;
    }

    public void setLineStatus(int lineStatus) {
        this.lineStatus = lineStatus;
    }
    private int lineStatus;


    public boolean mIsNeedTurnPage = false;
    public boolean mIsNextDirection = false;
}
