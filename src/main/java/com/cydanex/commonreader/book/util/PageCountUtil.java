/*
 * Counts pages chapter by chapter. reComputeCount increments a task id, signals a reset and seeds
 * the manager again, loading cached counts unless needReportPredict is set. computeByChapter then
 * asks the page factory for the first pending chapter, and each callback stores the count and
 * requests the next pending chapter until none remain. It then rebuilds the offsets and notifies
 * the listener. Callbacks from an older task id return without effect. The constructor gives its
 * manager to the factory, so both share the same counts.
 */
package com.cydanex.commonreader.book.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydanex.commonreader.IGetPageCountCallback;
import com.cydanex.commonreader.book.builder.IBookPageFactory;

public class PageCountUtil {
    private IBookPageFactory mPageFactory;
    private PageCountManager mPageCountManager;
    private IPageCountChangedListener mListener;
    private Context mContext;
    private int mTaskId = 0;

    public PageCountUtil(Context ctx, IBookPageFactory pageFactory) {
        mContext = ctx;
        mPageFactory = pageFactory;
        initPageCountManager();
    }

    private void initPageCountManager() {
        mPageCountManager = new PageCountManager();
        // The factory receives the same manager instance that this class updates.
        mPageFactory.setPageCountManager(mPageCountManager);
    }

    public void setPageCountChangedListener(IPageCountChangedListener listener) {
        mListener = listener;
    }

    public int reComputeCount() {
        return reComputeCount(false);
    }

    public int reComputeCount(boolean needReportPredict) {
        mTaskId++;
        if(mListener != null) {
            mListener.onPageCountReset();
        }
        mPageCountManager.invalidatePageCounts();
        // When estimates are to be reported, the cache is skipped, so every chapter is computed
        // again.
        if(!needReportPredict) {
            mPageCountManager.loadCache(mPageFactory.getPageCountListCache());
        }

        computeByChapter(mTaskId);

        // Returns the new task id, which identifies this run.
        return mTaskId;
    }

    private void computeByChapter(final int taskId) {
        if(taskId != mTaskId) {
            return;
        }
        String chapterId = mPageCountManager.getPendingChapter();
        if(!TextUtils.isEmpty(chapterId)) {
            mPageFactory.getPageCount(chapterId, new IGetPageCountCallback() {
                @Override
                public void onGetPageCount(String chapterId, int pageCount, boolean isPredict) {
                    // Callbacks from a superseded run are dropped, so they cannot write counts
                    // into the freshly reset manager.
                    if(taskId != mTaskId) {
                        return;
                    }
                    mPageCountManager.updatePageCountInOrder(chapterId, pageCount);
                    if(isPredict) {
                        // The chapter is added after updatePageCountInOrder has removed it, so an
                        // estimated count stays listed and keeps isPageCountReady false.
                        mPageCountManager.addPredictId(chapterId);
                    }

                    // Each callback starts the next request, so chapters are computed one at a
                    // time in queue order.
                    if(mPageCountManager.hasPendingComputeTask()) {
                        // recursive all chapter compute
                        computeByChapter(taskId);
                    }else {
                        onPageCountReady();
                    }
                }
            });
        }else {
            // Nothing was pending at the start, for example when every chapter was cached or the
            // TOC was empty, so it goes straight to reporting.
            onPageCountReady();
        }
    }

    private void onPageCountReady() {
        mPageCountManager.refreshReadyIndexRef();
        if(mListener != null) {
            // An estimate, a remaining pending chapter or a zero total leads to onPageCountUpdated
            // instead of onPageCountReady.
            if(mPageCountManager.isPageCountReady()) {
                mListener.onPageCountReady();
            }else {
                mListener.onPageCountUpdated();
            }
        }
    }
}
