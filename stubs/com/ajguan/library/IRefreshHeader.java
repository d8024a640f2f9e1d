/*
 * Stand-in for EasyRefreshLayout's refresh header hook (com.github.anzaizai, not served from Maven
 * Central): a header view given to EasyRefreshLayout.setRefreshHeadView that implements this is told
 * how far the content is pulled and when a refresh starts and ends.
 */
package com.ajguan.library;

public interface IRefreshHeader {

    /** Back at rest, nothing pulled. */
    void reset();

    /**
     * The content is pulled down by distance pixels; a release at refreshDistance or more
     * refreshes (or, without spring-back, finishes the pull).
     */
    void onPull(int distance, int refreshDistance, boolean isTouch);

    /** A refresh runs. */
    void refreshing();

    /** The refresh has ended; the header goes back up. */
    void complete();
}
