/*
 * Base fragment that reports page visibility to StatisUtil and can time how long it stays visible.
 * onResume and onPause report only while the user-visible hint is set, and setUserVisibleHint
 * reports only while resumed, so a true report needs both. Subclasses opt into timing through
 * statisDuration and receive the elapsed milliseconds in showDuration.
 */
package com.galtavia.reader.ui.fragment;

import android.support.v4.app.Fragment;

import com.cydanex.network.model.IRequest;
import com.galtavia.reader.framework.statis.StatisUtil;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the start time while shown; zero means no start was recorded.
     */
    private long DURATION;

    private List<IRequest> mRequestList;

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the framework's own destroy runs; null entries are
        // skipped and the list is then cleared.
        cancelAllRequest();
        super.onDestroy();
    }

    private void cancelAllRequest() {
        if (mRequestList != null) {
            for (IRequest request : mRequestList) {
                if (request != null) {
                    request.cancel();
                }
            }
            mRequestList.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()){
            onVisibilityChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()){
            onVisibilityChangedToUser(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // With timing on, a visible hint stores the current time and a hidden hint turns it into
        // elapsed time: shown at 1000 ms and hidden at 4500 ms gives showDuration(3500), then
        // DURATION goes back to zero for the next visit.
        if (statisDuration()){
            if (isVisibleToUser){
                DURATION = System.currentTimeMillis();
            } else {
                // A hide with no recorded start returns here, which also skips the resumed
                // dispatch below.
                if (DURATION == 0){
                    return;
                }

                DURATION = System.currentTimeMillis() - DURATION;
                if (DURATION > 0){
                    showDuration(DURATION);
                }
                DURATION = 0;
            }
        }

        if (isResumed()){
            onVisibilityChangedToUser(isVisibleToUser);
        }
    }

    /**
     * 可见性发生改变
     */
    public void onVisibilityChangedToUser(boolean visible){
        if (visible){
            StatisUtil.resumePageStatis(getClass().getCanonicalName());
        } else {
            StatisUtil.closePageStatis(getClass().getCanonicalName());
        }
    }

    public boolean onBackPressed(){
        return false;
    }

    /**
     * Receives the elapsed visible time in milliseconds, only when it is above zero.
     */
    protected abstract void showDuration(long DURATION);

    protected abstract boolean statisDuration();
}
