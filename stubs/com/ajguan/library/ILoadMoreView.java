/*
 * Stand-in for EasyRefreshLayout's ILoadMoreView (com.github.anzaizai, not served from Maven
 * Central): the states that a load-more footer shows.
 */
package com.ajguan.library;

import android.view.View;

public interface ILoadMoreView {

    void reset();

    void loading();

    void loadComplete();

    void loadFail();

    void loadNothing();

    View getCanClickFailView();
}
