/*
 * Tracks page counts per chapter for a Book in table-of-contents order, derives the book total,
 * and derives each chapter's page offset so that a page within a chapter can be mapped to a page
 * in the whole book. invalidatePageCounts sets each chapter to 0 and queues it as pending.
 * loadCache fills in cached counts and takes those chapters off the queue. updatePageCountInOrder
 * records a computed count and removes the chapter from both the pending and the predicted lists.
 * addPredictId marks a count as an estimate. refreshReadyIndexRef rebuilds the offsets from map
 * order.
 */
package com.cydanex.commonreader.book.util;

import android.text.TextUtils;

import com.cydanex.commonreader.book.model.Book;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.PageCountEntity;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageCountManager {
    /**
     * key:chapterId, value: pageCount
     */
    private Map<String, Integer> mPageCountMap;
    /**
     * Cached total. -1 means the next getTotalCount call must add up the map again.
     */
    private volatile int mPageCount;
    private Book mBook;
    private List<String> mPendingComputeIds;
    private List<String> mPredictIds;
    private int mTaskId = 0;

    // 章节偏移量，当前章之前已经算好的页数
    private Map<String, Integer> mReadyIndexRefMap;

    public PageCountManager() {
        mPageCount = -1;
        invalidatePageCounts();
    }

    /**
     * 当前算出来的总页数，如果有不准确的就是预估的
     * @return
     */
    public int getTotalCount() {
        // The sum counts chapters not yet computed as 0 and includes estimated counts, so the
        // total can rise as chapters finish.
        if (mPageCount > -1) {
            return mPageCount;
        } else {
            synchronized (mPageCountMap){
                int result = 0;
                for(int pageCount : mPageCountMap.values()) {
                    result += pageCount;
                }
                mPageCount = result;
                return result;
            }
        }
    }

    /**
     * get pageIndex in the total book page count
     * if the chapter offset is not ready, return -1
     * @param chapterId
     * @param pageIndex
     * @return
     */
    public int getCurPageIndexInTotal(String chapterId, int pageIndex) {
        // For example, with offsets A=0 and B=12, page 3 of B gives 15. A chapter with no offset
        // yet gives -1.
        if(mReadyIndexRefMap != null && mReadyIndexRefMap.containsKey(chapterId)) {
            return mReadyIndexRefMap.get(chapterId) + pageIndex;
        }
        return -1;
    }

    public void setBook(Book book) {
        mBook = book;
        // Must come before counting, because invalidatePageCounts reads mBook to seed the
        // chapters.
        invalidatePageCounts();
    }

    public void invalidatePageCounts() {
        // A LinkedHashMap keeps insertion order, which is TOC order, and refreshReadyIndexRef
        // relies on that order. A repeated chapter id keeps its first map position but is queued
        // twice as pending, and List.remove later removes only one of the two entries.
        mPageCountMap = new LinkedHashMap<String, Integer>();
        mPageCount = -1;
        mPendingComputeIds = new LinkedList<String>();
        mPredictIds = new LinkedList<String>();
        mReadyIndexRefMap = new ConcurrentHashMap<String, Integer>();
        if(mBook == null) {
            return;
        }
        List<BookCatalog> catalogList = mBook.getToc();
        if(catalogList != null && catalogList.size() > 0) {
            for(BookCatalog catalog : catalogList) {
                if(!TextUtils.isEmpty(catalog.mChapterId)) {
                    synchronized (mPageCountMap) {
                        mPageCountMap.put(catalog.mChapterId, 0);
                    }
                    synchronized (mPendingComputeIds) {
                        mPendingComputeIds.add(catalog.mChapterId);
                    }

                }
            }
        }
    }

    /**
     * 加载缓存到内存
     * @param list
     */
    public void loadCache(List<PageCountEntity> list) {
        if(list != null) {
            for(PageCountEntity pageCount : list) {
                String chapterId = pageCount.getChapterId();
                // Only positive cached counts for chapters in the current TOC are used. Any other
                // chapter stays pending with a count of 0.
                if(pageCount.getPageCount() > 0 && mPageCountMap.containsKey(chapterId)) {
                    synchronized (mPageCountMap) {
                        mPageCountMap.put(chapterId, pageCount.getPageCount());
                    }
                    synchronized (mPendingComputeIds) {
                        mPendingComputeIds.remove(chapterId);
                    }
                }
            }
        }
    }

    /**
     * Returns the head of the queue, which is the first uncached chapter in TOC order, or null
     * when the queue is empty.
     */
    public String getPendingChapter() {
        if(mPendingComputeIds != null && mPendingComputeIds.size() > 0) {
            synchronized (mPendingComputeIds) {
                return mPendingComputeIds.get(0);
            }
        }
        return null;
    }

    public boolean hasPendingComputeTask() {
        if(mPendingComputeIds == null) {
            return false;
        }
        synchronized (mPendingComputeIds) {
            return mPendingComputeIds.size() > 0;
        }
    }

    public boolean hasPredictCount() {
        if(mPredictIds == null) {
            return false;
        }
        synchronized (mPredictIds) {
            return mPredictIds.size() > 0;
        }
    }

    public boolean isPageCountReady() {
        // True only when nothing is pending, no chapter is an estimate and the total is positive.
        // An empty book therefore never becomes ready.
        return !hasPendingComputeTask() && !hasPredictCount() && getTotalCount() > 0;
    }

    public void updatePageCountInOrder(String chapterId, int pageCount) {
        if(mPageCountMap == null) {
            mPageCountMap = new LinkedHashMap<String, Integer>();
        }
        // Clears the cached total because this call changes one of the counts.
        mPageCount = -1;
        // Adds up every value in the map before this chapter's count is stored. That equals the
        // pages of the earlier chapters only while later chapters still hold 0. For example, with
        // A=10 and every later chapter at 0, B gets offset 10.
        int offset = 0;
        for(int count : mPageCountMap.values()) {
            offset += count;
        }
        mReadyIndexRefMap.put(chapterId, offset);

        synchronized (mPageCountMap) {
            mPageCountMap.put(chapterId, pageCount);
        }
        synchronized (mPendingComputeIds) {
            mPendingComputeIds.remove(chapterId);
        }
        synchronized (mPredictIds) {
            mPredictIds.remove(chapterId);
        }
    }

    public void refreshReadyIndexRef() {
        // update offset info
        mReadyIndexRefMap.clear();
        synchronized (mPageCountMap) {
            int offset = 0;
            for(Map.Entry<String, Integer> entry : mPageCountMap.entrySet()) {
                mReadyIndexRefMap.put(entry.getKey(), offset);
                int pageCount = entry.getValue();
                // Stops at the first chapter whose count is not positive. That chapter still gets
                // an offset, but later ones get none. For A=10, B=0, C=8, the result is A:0 and
                // B:10, and C has no offset, so its pages map to -1.
                if(pageCount <= 0) {
                    break;
                }
                offset += pageCount;
            }
        }
    }

    public void addPredictId(String id) {
        synchronized (mPredictIds) {
            // Keeps each id at most once.
            if(!mPredictIds.contains(id)) {
                mPredictIds.add(id);
            }
        }
    }
}
