/*
 * Holds the data-binding state for a book's table-of-contents panel. It loads the book's NavPoints
 * into item view models off the main thread, keeps them in an ascending list and a descending list
 * that is built on demand, and copies one of the two into the observable mDirectoryList that the
 * view binds. The header module's sort toggle (property id 202) switches between the lists and
 * moves the selection across to the same item. initData and reloadTocData both run loadData, mark
 * the current article, and then apply unlock status from a ReadHistory, while the other update
 * methods patch per-item lock, read and collected flags in place by article id. refreshUI copies
 * theme colors and drawables into the row, header and bookmark styles, and observable booleans
 * such as closeToc and refreshUI are flipped rather than set so that each call reports a change.
 */
package com.galtavia.reader.ui.viewmodel.book.directory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.Observable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.book.module.BookEntity;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.database.table.ReadHistory;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.model.book.DirectoryModel;
import com.galtavia.reader.ui.viewmodel.book.BookTocHeaderModule;
import com.galtavia.reader.ui.widget.book.FlingRelativeLayout;
import com.galtavia.reader.ui.widget.book.SlideSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DirectoryViewModel {
    /**
     * Row colors and lock drawables shared by every item binding; refreshUI fills it, including
     * once from the constructor.
     */
    public final ViewStyle viewStyle = new ViewStyle();
    /**
     * The list the view actually shows. Its contents are copied from mAsceItemList or
     * mDescItemList, and those lists hold the same item objects, so a flag changed through this
     * list is seen through the other two as well.
     */
    public final List<DirectoryItemViewModel> mDirectoryList = new ObservableArrayList<>();
    /**
     * Items in book order, appended on the main thread by loadData's doOnEach and cleared in each
     * load's onStart.
     */
    public final List<DirectoryItemViewModel> mAsceItemList = new ArrayList<>();
    /**
     * Descending copy built by doDescSortToc; while it is empty, the sort toggle builds it before
     * switching to it.
     */
    public final List<DirectoryItemViewModel> mDescItemList = new ArrayList<>();
    public final BookTocHeaderModule headerModule = new BookTocHeaderModule();
    public final ObservableBoolean unlimitReadBook = new ObservableBoolean(false);
    /**
     * Index into mDirectoryList of the highlighted row, or -1; it is changed only through
     * setSelection, which keeps mLastSelectPosition equal to it.
     */
    public final ObservableInt selection = new ObservableInt(-1);
    /**
     * Goes to 1 when a load subscribes and to 2 when it completes; it starts at 0.
     */
    public final ObservableInt loadTocStatus = new ObservableInt(0);
    public final ObservableBoolean loadTocData = new ObservableBoolean(false);
    public final ObservableBoolean sortByDesc = new ObservableBoolean(false);
    public final ObservableBoolean closeToc = new ObservableBoolean(false);
    /**
     * Article id of the last clicked row; onItemClick rewrites it on every click.
     */
    public final ObservableField<String> readActon = new ObservableField<>("");
    public final ObservableInt switchStatus = new ObservableInt(0);
    /**
     * Set by the tab switch: 0 or 2 for the contents tab (2 when it is empty) and 1 or 3 for the
     * bookmark tab (3 when it has no marks).
     */
    public final ObservableInt tabType = new ObservableInt(0);
    public final ObservableBoolean refreshUI = new ObservableBoolean(false);
    public final ObservableBoolean leftDirection = new ObservableBoolean(false);
    public final BookMarkViewModel markViewModel;

    public final ObservableField<String> emptyTagDes = new ObservableField<>("");

    /**
     * Stays -1 until something is selected; changeSelectPositionForSort does nothing while it is
     * -1, and onItemClick uses it to clear the old row's flag.
     */
    private int mLastSelectPosition = -1;
    private boolean mIsFavorite;
    private DirectoryModel mDM;
    /**
     * Text for the empty state in vertical and horizontal flip modes; setIsFlipVertical chooses
     * between them.
     */
    private String noTagVertical;
    private String noTagHorizontal;
    private String mArticleId;
    private String userId;
    private String mBookId;


    public DirectoryViewModel(final Context context, final BookEntity book, final String bookId,
                              final boolean darkTheme, boolean isFavorite) {

        // The strings must be read before setIsFlipVertical(true), which copies one of them into
        // emptyTagDes. mDM must exist before initHeader, which takes the title and cover from it.
        mBookId = bookId;
        mIsFavorite = isFavorite;
        noTagVertical = context.getString(R.string.book_toc_have_no_tag_desc_vertical);
        noTagHorizontal = context.getString(R.string.book_toc_have_no_tag_desc);
        setIsFlipVertical(true);

        mDM = new DirectoryModel(book);
        markViewModel = new BookMarkViewModel();
        initHeader(mDM.getTitle(), mDM.getCoverImage());
        refreshUI(context, darkTheme);
    }

    /**
     * Only swaps the empty-state text; returns this so calls can be chained.
     */
    public DirectoryViewModel setIsFlipVertical(boolean isVertical) {
        emptyTagDes.set(isVertical ? noTagVertical : noTagHorizontal);
        return this;
    }

    /**
     * Takes effect at the next updateCollectedStatus call; statuses already applied are not
     * recomputed.
     */
    public void setIsFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }


    /**
     * Seeds the header with the starting sort flag (false), so the header and sortByDesc begin in
     * step, then listens for header toggles.
     */
    private void initHeader(String title, String coverImage) {
        headerModule
                .setTitle(title)
                .setCoverImage(coverImage)
                .setSortDesc(sortByDesc.get());

        headerModule.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Other header property changes are ignored; the sort state is read back from the
                // header itself rather than from sortByDesc.
                if (202 == propertyId) {
                    final boolean isSortDesc = ((BookTocHeaderModule) sender).isSortDesc();
                    boolean changeToPositionFlag = true;
                    StatisUtil.trackEvent("d-36", mBookId);
                    if (isSortDesc) {
                        // Switches at once when the descending list already exists or the shown
                        // list is empty; in the empty case the empty descending list is shown.
                        if (!mDescItemList.isEmpty() || !canPerformSort()) {
                            sortByDesc.set(isSortDesc);
                            setDirectoryList(mDescItemList);
                        } else {
                            // The descending list is built asynchronously, so the selection can
                            // only be moved inside the callback once the list exists; the flag
                            // below skips the synchronous move.
                            doDescSortToc(mAsceItemList, new Action1<List<DirectoryItemViewModel>>() {
                                @Override
                                public void call(List<DirectoryItemViewModel> list) {
                                    mDescItemList.addAll(list);
                                    setDirectoryList(list);
                                    sortByDesc.set(isSortDesc);
                                    changeSelectPositionForSort(mAsceItemList, mDescItemList);
                                }
                            });
                            changeToPositionFlag = false;
                        }
                    } else {
                        sortByDesc.set(isSortDesc);
                        setDirectoryList(mAsceItemList);
                    }

                    // The list that was shown before is the opposite order of the new one. Its
                    // selected item is looked up again in the new list.
                    if (changeToPositionFlag) {
                        changeSelectPositionForSort(isSortDesc ? mAsceItemList : mDescItemList,
                                isSortDesc ? mDescItemList : mAsceItemList);
                    }
                }
            }
        });
    }

    /**
     * Clearing and refilling the same ObservableArrayList keeps the bound adapter on one list
     * instance, which receives both changes.
     */
    private void setDirectoryList(List<DirectoryItemViewModel> itemViewModels) {
        mDirectoryList.clear();
        mDirectoryList.addAll(itemViewModels);
    }

    /**
     * Also stores the id for reloadTocData and resets every row's selection flag through
     * getTocSelectPosition.
     */
    public DirectoryViewModel setArticleId(String articleId) {
        mArticleId = articleId;
        setSelection(getTocSelectPosition(articleId, mDirectoryList));
        return this;
    }

    public DirectoryViewModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Click handler for the close control; flipping the value makes every call report a change,
     * whatever the current state.
     */
    public void closeToc(View view) {
        closeToc.set(!closeToc.get());
    }

    public boolean canPerformSort() {
        return !mDirectoryList.isEmpty();
    }

    /**
     * Reloads using the id stored by setArticleId and the read chapters from the given history;
     * onNext receives only the rows whose id equals that article.
     */
    public void reloadTocData(final ReadHistory history) {
        loadData(mArticleId, history.getReadChapterList(), new Subscriber<DirectoryItemViewModel>() {
            @Override
            public void onStart() {
                super.onStart();
                loadTocStatus.set(1);
                // loadData appends to mAsceItemList, so clearing it here keeps a reload from
                // doubling the list.
                mAsceItemList.clear();
            }

            @Override
            public void onCompleted() {
                // Collected status is applied to mDirectoryList, which is still the old list at
                // this point; the descending branch applies it again to the new list it shows.
                mDescItemList.clear();
                updateCollectedStatus(history);
                if (sortByDesc.get()) {
                    // 设置倒序状态
                    doDescSortToc(mAsceItemList, new Action1<List<DirectoryItemViewModel>>() {
                        @Override
                        public void call(List<DirectoryItemViewModel> list) {
                            mDescItemList.addAll(list);
                            setDirectoryList(list);
                            updateCollectedStatus(history);
                            headerModule.setBookCatalogSize(mDirectoryList.size());
                            loadTocStatus.set(2);
                            loadTocData.set(loadTocData.get());

                            // Finds the first row flagged by onNext. Example: with 5 rows and none
                            // flagged, the loop ends at 5, which the check below turns into 0.
                            int position = 0;
                            for (DirectoryItemViewModel item : list) {
                                if (item.isSelection()) {
                                    break;
                                }
                                position++;
                            }

                            if (position == list.size()) {
                                // 未找到
                                position = 0;
                            }
                            setSelection(position);
                        }
                    });
                } else {
                    loadTocStatus.set(2);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(DirectoryItemViewModel item) {
                // Only rows matching the stored article reach here because of the filter in
                // loadData.
                item.setSelection(true);
            }
        });
    }


    /**
     * First load for a given article; unlike setArticleId, this does not store the id for later
     * reloads.
     */
    public void initData(String articleId, final ReadHistory history) {
        loadData(articleId, history.getReadChapterList(), new Subscriber<DirectoryItemViewModel>() {
            @Override
            public void onStart() {
                super.onStart();
                loadTocStatus.set(1);
                mAsceItemList.clear();
            }

            @Override
            public void onCompleted() {
                // The list must be set before updateCollectedStatus, which walks mDirectoryList,
                // and before the catalog size is read from it.
                setDirectoryList(mAsceItemList);
                headerModule.setBookCatalogSize(mDirectoryList.size());
                updateCollectedStatus(history);
                loadTocStatus.set(2);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(DirectoryItemViewModel item) {
                // doOnEach has already appended the item before the filter let it through, so
                // indexOf finds it in mAsceItemList; if several rows match, the last one ends up
                // selected.
                item.setSelection(true);
                int selection = mAsceItemList.indexOf(item);
                setSelection(selection);
            }
        });
    }

    public void loadData(final String articleId, List<String> readList,
                         Observer<DirectoryItemViewModel> subscriber) {
        // A copy, so a null read list becomes empty and later changes to the caller's list do not
        // reach the pipeline.
        final List<String> _readChapterList = new ArrayList<>();
        if (readList != null) {
            _readChapterList.addAll(readList);
        }
        // The TOC is read and wrapped on a new thread, then moved to the main thread before any
        // list is touched. doOnEach sees every item, so mAsceItemList gets the whole book, while
        // the filter passes only the current article to the subscriber. The subscriber's
        // onCompleted comes after all items have been appended.
        rx.Observable.just(mDM)
                .observeOn(Schedulers.newThread())
                .flatMap(new Func1<DirectoryModel, rx.Observable<NavPoint>>() {
                    @Override
                    public rx.Observable<NavPoint> call(DirectoryModel directoryModel) {
                        return rx.Observable.from(directoryModel.getToc());
                    }
                })
                .map(new Func1<NavPoint, DirectoryItemViewModel>() {
                    @Override
                    public DirectoryItemViewModel call(NavPoint navPoint) {
                        return new DirectoryItemViewModel(navPoint);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(new Observer<DirectoryItemViewModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DirectoryItemViewModel directoryItemViewModel) {
                        if (_readChapterList.contains(directoryItemViewModel.getArticleId())) {
                            directoryItemViewModel.setReaded(true);
                        }
                        mAsceItemList.add(directoryItemViewModel);
                    }
                })
                .filter(new Func1<DirectoryItemViewModel, Boolean>() {
                    @Override
                    public Boolean call(DirectoryItemViewModel itemViewModel) {
                        // A null articleId matches nothing, so onNext is never called and no
                        // selection is made.
                        return itemViewModel.getArticleId().equals(articleId);
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * Reorders the given items on a new thread and calls back on the main thread with a new list
     * of the same item objects; positions and parents are written onto the items during the sort.
     */
    private void doDescSortToc(final List<DirectoryItemViewModel> list, Action1<List<DirectoryItemViewModel>> subscriber) {
        rx.Observable.just(list).observeOn(Schedulers.newThread())
                .map(new Func1<List<DirectoryItemViewModel>, List<DirectoryItemViewModel>>() {
                    @Override
                    public List<DirectoryItemViewModel> call(
                            List<DirectoryItemViewModel> list) {
                        return performDescSortList(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reverses sibling order at every level while keeping each entry's children directly after it.
     * relation maps a level to the position of the entry that opened it; childrenMap maps a parent
     * position, -1 for top level, to its children, newest first. Example with levels A1, A1a2,
     * A2a2, B1, B1a2: result is B, B1a, A, A2a, A1a.
     */
    private List<DirectoryItemViewModel> performDescSortList(List<DirectoryItemViewModel> list) {
        int size = list.size();
        DirectoryItemViewModel lastItem = null;
        DirectoryItemViewModel currentItem;
        int currentLevel;
        Map<Integer, Integer> relation = new HashMap<>();
        Map<Integer, List<DirectoryItemViewModel>> childrenMap = new HashMap<>();
        List<DirectoryItemViewModel> childItems;

        for (int i = 0; i < size; i++) {
            currentItem = list.get(i);
            currentItem.setPosition(i);
            // A deeper level than the previous item means the previous item is the parent of this
            // level. Entries left from earlier branches are overwritten when a new parent opens
            // the same level.
            if (lastItem == null || currentItem.getLevel() <= lastItem.getLevel()) {
                // do nothing
            } else {
                relation.put(currentItem.getLevel(), lastItem.getPosition());
            }
            currentLevel = currentItem.getLevel();
            if (relation.containsKey(currentLevel)) {
                currentItem.setParent(relation.get(currentLevel));
            } else {
                currentItem.setParent(-1);
            }
            childItems = childrenMap.get(currentItem.getParent());
            if (childItems == null) {
                childItems = new ArrayList<>();
                childrenMap.put(currentItem.getParent(), childItems);
            }
            // Inserting at the front is what reverses the siblings.
            childItems.add(0, currentItem);
            lastItem = currentItem;
        }

        List<DirectoryItemViewModel> resultList = new ArrayList<>();
        // Needs a non-empty list: the first item always gets parent -1, so the -1 entry exists
        // only then.
        doSortList(resultList, childrenMap, -1);
        return resultList;
    }

    /**
     * Depth-first walk: adds each child, then at once recurses into that child's own children,
     * keyed by its original position.
     */
    private void doSortList(List<DirectoryItemViewModel> resultList, Map<Integer, List<DirectoryItemViewModel>> childrenMap, int position) {
        List<DirectoryItemViewModel> childList = childrenMap.get(position);
        for (int i = 0; i < childList.size(); i++) {
            DirectoryItemViewModel itemViewModel = childList.get(i);
            resultList.add(itemViewModel);
            if (childrenMap.containsKey(itemViewModel.getPosition())) {
                doSortList(resultList, childrenMap, itemViewModel.getPosition());
            }
        }
    }

    /**
     * Moves the highlight to the same item object in the newly shown list. Example: ascending A,
     * A1, A2, B, B1 with selection 1 (A1); descending B, B1, A, A2, A1 gives indexOf 4, so
     * selection becomes 4. If the item is not found, the selection is left unchanged.
     */
    private void changeSelectPositionForSort(List<DirectoryItemViewModel> lastList,
                                             List<DirectoryItemViewModel> currentList) {
        if (mLastSelectPosition == -1) {
            return;
        }
        DirectoryItemViewModel lastSelectItemrModel = null;
        if (selection.get() >= 0) {
            lastSelectItemrModel = lastList.get(selection.get());
        }

        if (lastSelectItemrModel != null) {
            int targetItemPosition = currentList.indexOf(lastSelectItemrModel);
            if (targetItemPosition > -1) {
                setSelection(targetItemPosition);
            }
        }
    }

    private void setSelection(int position) {
        selection.set(position);
        mLastSelectPosition = position;
    }

    /**
     * An empty id returns -1 without touching any flags; an empty list also gives -1. Otherwise
     * every flag is cleared and matching rows are flagged, and the index of the last match is
     * returned, or 0 when nothing matches.
     */
    private int getTocSelectPosition(String currentArticleId, List<DirectoryItemViewModel> itemViewModels) {
        if (TextUtils.isEmpty(currentArticleId)) {
            return -1;
        }
        int position = 0;
        int targetPosition = 0;
        if (itemViewModels == null || itemViewModels.isEmpty()) {
            position = -1;
        } else {
            for (DirectoryItemViewModel model : itemViewModels) {
                model.setSelection(false);
                //set the chapter is current chapter while the articleId is match the
                // parameter articleId
                if (currentArticleId.equals(model.getArticleId())) {
                    model.setSelection(true);
                    targetPosition = position;
                }
                position++;
            }
            position = targetPosition;
        }
        return position;
    }

    /**
     * Updates only the first row with this id; returns its index in the shown list, or -1 when
     * there is no match or the id is empty.
     */
    public int updateLockedStatus(String articleId, boolean isLocked, int collectedStatus) {
        if (AndroidUtil.isValid(mDirectoryList) && !TextUtils.isEmpty(articleId)) {
            int position = 0;
            for (DirectoryItemViewModel item : mDirectoryList) {
                if (articleId.equals(item.getArticleId())) {
                    item.setLocked(isLocked);
                    item.setCollectedStatus(collectedStatus);
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    public void updateLockedStatus(List<String> articleIdList) {
        List<DirectoryItemViewModel> chapterList = mDirectoryList;
        if (AndroidUtil.isValid(chapterList) && AndroidUtil.isValid(articleIdList)) {
            // A working copy: each matched id is removed, so an id unlocks at most one row, the
            // caller's list is untouched, and the loop stops once all ids are used up.
            List<String> _tempList = new ArrayList<>(articleIdList);
            int position;
            for (DirectoryItemViewModel item : chapterList) {
                if (_tempList.isEmpty()) {
                    break;
                }
                position = _tempList.indexOf(item.getArticleId());
                if (position > -1) {
                    item.setLocked(false);
                    _tempList.remove(position);
                }
            }
        }
    }

    /**
     * Applies the favorite flag from the constructor or the last setIsFavorite call.
     */
    public void updateCollectedStatus(ReadHistory readHistory) {
        updateCollectedStatus(readHistory, mIsFavorite);
    }

    /**
     * The history fields are comma-separated id lists. Rows are walked in shown order:
     * last-unlocked ids get 2 when isFavorite is set, otherwise 1. Locked rows get 3 or 0 when
     * listed as next, otherwise 0, and other rows get 1, until every last-unlocked id has been
     * seen. After that, only the next ids are marked, until all are counted. Rows after the
     * stopping point keep their previous status.
     */
    private void updateCollectedStatus(ReadHistory readHistory, boolean isFavorite) {
        final List<DirectoryItemViewModel> allChapters = mDirectoryList;

        String lastUnlockArticle;
        // With no history or no last-unlocked ids, nothing is changed.
        if (readHistory == null
                || TextUtils.isEmpty(lastUnlockArticle = readHistory.getLastUnlockArticle())) {
            return;
        }

        List<String> lastUnlockArticleList = Arrays.asList(lastUnlockArticle.split(","));
        String nextUnlockArticle = readHistory.getNextUnlockArticle();
        final List<String> nextUnlockArticleList;
        boolean hasNext;
        if (hasNext = !TextUtils.isEmpty(nextUnlockArticle)) {
            nextUnlockArticleList = Arrays.asList(nextUnlockArticle.split(","));
        } else {
            nextUnlockArticleList = null;
        }

        int nextUnlockCount = nextUnlockArticleList == null ? 0 : nextUnlockArticleList.size();

        int lastUnlockCount;
        boolean hasLocked;
        String lockedArticleList;

        lastUnlockCount = lastUnlockArticleList.size();

        lockedArticleList = readHistory.getLockedArticleList();
        hasLocked = !TextUtils.isEmpty(lockedArticleList);
        final List<String> lockedIdList = hasLocked
                ? Arrays.asList(lockedArticleList.split(",")) : null;

        int lastIndex = 0;
        int nextIndex = 0;

        String currentArticle;
        for (DirectoryItemViewModel article : allChapters) {
            // Example: last a,b, next d, locked c,d, favorite, rows a,c,b,d,e. a gets 2, c gets 0,
            // b gets 2, d gets 3, and nextIndex reaches 1, so the loop stops and e is untouched.
            if (lastIndex < lastUnlockCount) {
                currentArticle = article.getArticleId();
                if (lastUnlockArticleList.contains(currentArticle)) {
                    // 找到已解锁章节
                    lastIndex++;
                    article.setCollectedStatus(isFavorite ? 2 : 1);
                    // With no next list there is nothing more to mark once every last-unlocked id
                    // has been counted.
                    if (!hasNext) {
                        if (lastIndex == lastUnlockCount) {
                            break;
                        }
                    }
                    continue;
                }
                // 当前循环到的节点未解锁
                if (hasLocked && lockedIdList.contains(currentArticle)) {
                    // Next ids found before the last boundary still count toward nextIndex, so the
                    // second phase can end sooner.
                    if (hasNext && nextUnlockArticleList.contains(article.getArticleId())) {
                        article.setCollectedStatus(isFavorite ? 3 : 0);
                        nextIndex++;
                        continue;
                    }
                    article.setCollectedStatus(0);
                    continue;
                }
                article.setCollectedStatus(1);
                continue;
            }
            if (hasNext) {
                if (nextUnlockArticleList.contains(article.getArticleId())) {
                    article.setCollectedStatus(isFavorite ? 3 : 0);
                    nextIndex++;
                }
                if (nextUnlockCount == nextIndex) {
                    break;
                }
                continue;
            }
            // Past the boundary with no next list, the remaining rows are left as they are.
            break;
        }
    }

    /**
     * Same lookup as the single-id updateLockedStatus: first match only, index or -1.
     */
    public int updateReadStatus(String articleId, boolean isReaded) {
        if (AndroidUtil.isValid(mDirectoryList) && !TextUtils.isEmpty(articleId)) {
            int position = 0;
            for (DirectoryItemViewModel item : mDirectoryList) {
                if (articleId.equals(item.getArticleId())) {
                    item.setReaded(isReaded);
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    public void updateReadStatus(List<String> articleIdList) {
        if (AndroidUtil.isValid(mDirectoryList) && AndroidUtil.isValid(articleIdList)) {
            // Same consume-as-you-go copy as the list updateLockedStatus; each id marks at most
            // one row as read.
            List<String> _tempList = new ArrayList<>(articleIdList);
            int position;
            for (DirectoryItemViewModel item : mDirectoryList) {
                if (_tempList.isEmpty()) {
                    break;
                }
                position = _tempList.indexOf(item.getArticleId());
                if (position > -1) {
                    item.setReaded(true);
                    _tempList.remove(position);
                }
            }

        }
    }

    /**
     * Sets the locked flag of every shown row to the argument.
     */
    public void updateActivityStatus(boolean isActivity) {
        for (DirectoryItemViewModel item : mDirectoryList) {
            item.setLocked(isActivity);
        }
    }

    /**
     * Resolves every color and drawable from the context's current theme, then pushes them into
     * the three style holders. Each setter notifies on its own, and the final flip of refreshUI
     * signals that the whole set has changed. useDarkTheme is passed only to the header.
     */
    public void refreshUI(final Context context, final boolean useDarkTheme) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        TypedValue lastValue = new TypedValue();

        int backgroundColor = ThemeUtil.getThemeColor(resources, theme, lastValue, R.attr.colorBookBackground);
        int selectColor = ThemeUtil.getThemeColor(resources, theme, lastValue, R.attr.colorMenuTocTitleSelected);
        int readColor = ThemeUtil.getThemeColor(resources, theme, lastValue, R.attr.colorMenuTocTitleReaded);
        int unSelectColor = ThemeUtil.getThemeColor(resources, theme, lastValue, R.attr.colorMenuListSummary);
        Drawable lockRes = ThemeUtil.getThemeDrawable(resources, theme, lastValue, R.attr.drawableMenuTocLock);
        Drawable unlockRes = ThemeUtil.getThemeDrawable(resources, theme, lastValue, R.attr.drawableMenuTocUnlock);
        Drawable nextUnlockRes = ThemeUtil.getThemeDrawable(resources, theme, lastValue, R.attr.drawableMenuTocNextUnlock);

        viewStyle
                .setSelectColor(selectColor)
                .setUnSelectColor(unSelectColor)
                .setReadedColor(readColor)
                .setLockRes(lockRes)
                .setUnlockRes(unlockRes)
                .setNextUnlockRes(nextUnlockRes)
                .setBackgroundColor(backgroundColor);


        //刷新toc header
        int headerTitleColor = ThemeUtil.getThemeColor(resources, theme, lastValue, R.attr.colorMenuTocHeaderTitle);
        int headerSummaryColor = ThemeUtil.getThemeColor(resources, theme, lastValue, R.attr.colorMenuTocHeaderSummary);
        int headerSortColor = ThemeUtil.getThemeColor(resources, theme, lastValue, R.attr.colorMenuTocHeaderSort);
        Drawable headerAsceRes = ThemeUtil.getThemeDrawable(resources, theme, lastValue, R.attr.drawableMenuTocSortAsce);
        Drawable headerDescRes = ThemeUtil.getThemeDrawable(resources, theme, lastValue, R.attr.drawableMenuTocSortDecs);
        // The sort button's border uses the same color as its text.
        Drawable headerSortBack = generateSortBackground(resources, headerSortColor);

        headerModule
                .setTitleColor(headerTitleColor)
                .setSummaryColor(headerSummaryColor)
                .setSortColor(headerSortColor)
                .setAsceRes(headerAsceRes)
                .setDescRes(headerDescRes)
                .setSortBackground(headerSortBack)
                .setDarkTheme(useDarkTheme);

        // set bookmark
        int markTitleColor = ThemeUtil.getThemeColor(resources, theme, lastValue, R.attr.colorItemTitleText);
        int markSummaryColor = ThemeUtil.getThemeColor(resources, theme, lastValue, R.attr.colorItemSummaryText);
        Drawable markRes = ThemeUtil.getThemeDrawable(resources, theme, lastValue, R.attr.drawableBookMarkIcon);
        markViewModel.viewStyle
                .setTitleColor(markTitleColor)
                .setSummaryColor(markSummaryColor)
                .setMarkDrawable(markRes);

        refreshUI.set(!refreshUI.get());
    }

    /**
     * Builds a rounded rectangle with a 1px border in the given color. On Lollipop and later its
     * fill is a ColorStateList, which GradientDrawable accepts only from that API level; earlier
     * versions get a plain transparent fill.
     */
    private Drawable generateSortBackground(Resources resources, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, borderColor);
        drawable.setCornerRadius(resources
                .getDimensionPixelSize(R.dimen.galtavia_dp_20));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColor(Color.TRANSPARENT);
        }
        drawable.setShape(GradientDrawable.RECTANGLE);
        // ColorStateList picks the first state set that matches, so the pressed entry must come
        // before the empty catch-all. The catch-all color has zero alpha, so the fill is invisible
        // when not pressed.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{}
        };

        int[] colors = new int[]{
                resources.getColor(R.color.color_10_000000),
                0x00FFFFFF
        };

        ColorStateList stateList = new ColorStateList(states, colors);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColor(stateList);
        }

        return drawable;
    }

    /**
     * Bindable style values for the TOC rows. Each setter stores its value, notifies a fixed
     * numeric property id and returns this, which lets refreshUI chain the calls.
     */
    public class ViewStyle extends BaseObservable {
        private int selectColor;
        private int readedColor;
        private int unSelectColor;
        private int backgroundColor;
        private Drawable lockRes;
        private Drawable unlockRes;
        private Drawable nextUnlockRes;

        @Bindable
        public int getSelectColor() {
            return selectColor;
        }
        public ViewStyle setSelectColor(int selectColor) {
            this.selectColor = selectColor;
            notifyPropertyChanged(177);
            return this;
        }

        @Bindable
        public int getUnSelectColor() {
            return unSelectColor;
        }
        public ViewStyle setUnSelectColor(int unSelectColor) {
            this.unSelectColor = unSelectColor;
            notifyPropertyChanged(234);
            return this;
        }

        @Bindable
        public Drawable getLockRes() {
            return this.lockRes;
        }
        public ViewStyle setLockRes(Drawable drawable) {
            this.lockRes = drawable;
            notifyPropertyChanged(127);
            return this;
        }

        @Bindable
        public Drawable getUnlockRes() {
            return this.unlockRes;
        }
        public ViewStyle setUnlockRes(Drawable drawable) {
            this.unlockRes = drawable;
            notifyPropertyChanged(238);
            return this;
        }

        @Bindable
        public Drawable getNextUnlockRes() {
            return this.nextUnlockRes;
        }
        public ViewStyle setNextUnlockRes(Drawable drawable) {
            this.nextUnlockRes = drawable;
            notifyPropertyChanged(144);
            return this;
        }

        @Bindable
        public int getReadedColor() {
            return readedColor;
        }
        public ViewStyle setReadedColor(int readedColor) {
            this.readedColor =readedColor;
            notifyPropertyChanged(158);
            return this;
        }

        @Bindable
        public int getBackgroundColor() {
            return backgroundColor;
        }
        public ViewStyle setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            notifyPropertyChanged(16);
            return this;
        }
    }

    /**
     * A left fling closes or reopens the panel the same way as closeToc(View).
     */
    public FlingRelativeLayout.IRelativeLeftDirectionListener onLeftDIrectionListener() {
        return new FlingRelativeLayout.IRelativeLeftDirectionListener() {
            @Override
            public void onLeftDirection() {
                closeToc.set(!closeToc.get());
            }
        };
    }

    /**
     * Positions other than 0 and 1 are ignored. For the bookmark tab, tabType is chosen from the
     * mark list as it was before loadMarks runs, using the user id from setUserId.
     */
    public SlideSwitch.OnSwitchChangedListener onSwitchChangedListener() {
        return new SlideSwitch.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(SlideSwitch view, int position) {
                switch (position) {
                    case 0:
                        StatisUtil.trackEvent("d-11", mBookId);
                        tabType.set(mDirectoryList.isEmpty() ? 2 : 0);
                        break;
                    case 1:
                        StatisUtil.trackEvent("d-12", mBookId);
                        tabType.set(markViewModel.mMarkList.isEmpty() ? 3 : 1);
                        markViewModel.loadMarks(userId, mBookId);
                        break;
                }
            }
        };
    }

    /**
     * Clears the old row's flag through mLastSelectPosition, an index into the shown list, but
     * leaves selection and mLastSelectPosition themselves unchanged.
     */
    public void onItemClick(String articleId) {
        if (mLastSelectPosition > -1) {
            mDirectoryList.get(mLastSelectPosition).setSelection(false);
        }
        StatisUtil.trackEvent("d-10", mBookId);
        final String lastAction = readActon.get();
        readActon.set(articleId);
        // A repeated click on the same chapter forces notifyChange, so observers still react even
        // when set does not report a change.
        if (lastAction.equals(readActon.get())) {
            readActon.notifyChange();
        }
    }
}
