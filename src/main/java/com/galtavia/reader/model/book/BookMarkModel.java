/*
 * Keeps a book's pending bookmark edits in memory: a stack of additions, a list of deletions, and
 * a lazily loaded copy of the database rows. getBookMark merges the three into the current view.
 * opreateMarkData writes both sets to the database and starts BookRelativeInfoService when there
 * is something to sync, and reset empties all the collections. The expected order is
 * onHandleBookMark any number of times, then opreateMarkData, then reset.
 */
package com.galtavia.reader.model.book;

import android.content.Context;
import android.text.TextUtils;

import com.galtavia.reader.framework.database.manager.BookMarkDBManager;
import com.galtavia.reader.framework.database.table.BookMark;
import com.galtavia.reader.framework.service.BookRelativeInfoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class BookMarkModel {

    /**
     * All three collections can be null until first used; addList and delList are created on
     * demand by their private getters.
     */
    private Stack<BookMark> addList;
    private List<BookMark> delList;
    private List<BookMark> localList;
    private String bookId;

    public BookMarkModel(String bookId) {
        this.bookId = bookId;
    }

    private Stack<BookMark> getAddList() {
        if (addList == null) {
            addList = new Stack<>();
        }
        return addList;
    }

    private List<BookMark> getDelList() {
        if (delList == null) {
            delList = new ArrayList<>();
        }
        return delList;
    }

    public List<BookMark> getBookMark(String userId) {
        List<BookMark> list = new ArrayList<>();
        // Builds the view as pending additions first in push order, then the database rows, then
        // removes every pending deletion using BookMark equality.
        if (addList != null) {
            list.addAll(addList);
        }
        if (localList == null) {
            // Loaded once and cached until reset, so a different userId passed on a later call
            // still gets the first user's rows.
            localList = BookMarkDBManager.INSTANCE.getBookMark(userId, bookId);
        }
        list.addAll(localList);

        if (delList != null) {
            list.removeAll(delList);
        }

        return list;
    }

    /**
     * @param waitRemove 待删除的书签列表<p/>
     *                   1. 新增的书签如果带有 pid，就从 waitRemove 中拿掉<br/>
     *                   2. 新增列表中去掉 waitRemove 里的书签<br/>
     *                   3. waitRemove 中 pid 不为空的书签加入到删除列表中<br/>
     */
    public void onHandleBookMark(BookMark bookmark, List<BookMark> waitRemove) {
        if (bookmark != null) {
            getAddList().push(bookmark);
            // A new mark with a pid is taken out of waitRemove so the next step does not cancel
            // it; a new mark without a pid that is also in waitRemove is removed from addList
            // again.
            if (bookmark.getPid() != null) {
                if (waitRemove != null) {
                    waitRemove.remove(bookmark);
                }
            }
        }

        if (waitRemove != null) {
            if (addList != null) {
                // Cancels pending additions that are removed before a flush, so adding and then
                // removing a mark leaves nothing to sync.
                addList.removeAll(waitRemove);
            }
            Iterator<BookMark> it = waitRemove.iterator();
            while (it.hasNext()) {
                BookMark bm = it.next();
                // This changes the caller's waitRemove list as well as reading from it.
                if (bm.getPid() == null) {
                    //pid 为空的书签直接丢弃，不需要再保存到删除列表中
                    it.remove();
                }
            }
            if (!waitRemove.isEmpty()) {
                getDelList().addAll(waitRemove);
            }
        }
    }

    /**
     * 将需要操作的书签数据同步至数据库
     */
    public BookMarkModel opreateMarkData(Context context) {
        int operateCount = 0;//添加或者删除
        if (delList != null && !delList.isEmpty()) {
            // Every queued deletion is removed locally, including marks that the server never
            // received.
            BookMarkDBManager.INSTANCE.getDao_2().deleteInTx(delList);
            Iterator<BookMark> it = delList.iterator();
            while (it.hasNext()) {
                BookMark bm = it.next();
                if (TextUtils.isEmpty(bm.getServiceId())) {
                    //已添加，但服务器没有该ID，只需要删除本地即可
                    it.remove();
                } else {
                    // Example: two queued deletions, one with an empty service id: both are
                    // deleted locally, but only the other one stays in delList, is blanked and is
                    // counted, so operateCount is 1.
                    filterForDel(bm);
                    operateCount++;
                }
            }
        }

        if (addList != null && !addList.isEmpty()) {
            BookMarkDBManager.INSTANCE.getDao_2().insertInTx(addList);
            // All additions together add only one to the count, however many there are.
            operateCount++;
        }

        if (operateCount > 0) {
            // addList or delList may be null or empty here when only one kind of change is
            // pending; the model is returned so a call such as reset can be chained.
            BookRelativeInfoService.startActionOperateBookMark(context, addList, delList);
        }
        return this;
    }

    /**
     * 将要删除的书签实体清空其他数据
     */
    private void filterForDel(BookMark bm) {
        // The service id and pid are not touched, so a blanked mark still carries its identifiers
        // to the sync service.
        bm.setBookUid("");
        bm.setUserId("");
        bm.setClientId("");
        bm.setMarkText("");
        bm.setCreateTime(0);
        bm.setChapterId("");
        bm.setPercent(0);
        bm.setChapterIndex(0);
        bm.setChapterTitle("");
        bm.setParagraph(0);
        bm.setWord(0);
        bm.setPercent(0);
        bm.setMotifyTime(0);
    }

    public void reset() {
        // The collections are cleared as well as dropped, so any other holder of these same list
        // objects, such as those already passed to the service, also sees them empty.
        reset(localList);
        reset(addList);
        reset(delList);

        localList = null;
        addList = null;
        delList = null;
    }

    private <E> void reset(Collection<E> list) {
        if (list != null) {
            list.clear();
        }
    }

}
