/*
 * Holds one locally recorded user action on a book: its category (favorite, bookmark or reading
 * progress), whether it adds or deletes, an optional info string and the time it happened. The
 * static generate methods fill category and type for each case and stamp the time from the system
 * clock. equals and hashCode use only userId, bookId, category and actionType, so two records for
 * the same user, book and kind of action compare equal whatever their id, info or time.
 */
package com.galtavia.reader.framework.database.table;

/**
 * 有独读相关的本地数据操作
 */

public class BookNativeAction {
    private Long id;

    //用户id
    private String userId;

    //书籍id
    private String bookId;

    //类别
    private int category;

    //类别定义：收藏
    public static final int ACTION_CATEGORY_FAVORITE = 1;
    //类别定义：书签
    public static final int ACTION_CATEGORY_MARK = 2;
    //类别定义：阅读进度
    public static final int ACTION_CATEGORY_READ_PROGRESS = 3;


    //操作类型 0=新增 -1=删除
    private int actionType;

    //操作类型：新增
    public static final int ACTION_TYPE_ADD = 0;

    //操作类型：删除
    public static final int ACTION_TYPE_DEL = -1;


    //操作信息.用于扩展.例如: 阅读进度操作的变更信息.
    private String actionInfo = "";

    //操作时间戳
    private long actionTime;

    /**
     * Leaves actionInfo as the empty string and actionTime as 0.
     */
    public BookNativeAction() {
    }

    /**
     * Sets every field as given, including a null actionInfo, and does not stamp the time.
     */
    public BookNativeAction(Long id, String userId, String bookId, int category, int actionType, String actionInfo, long actionTime) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.category = category;
        this.actionType = actionType;
        this.actionInfo = actionInfo;
        this.actionTime = actionTime;
    }

    /**
     * actionInfo keeps its empty-string default and actionTime is set to the current wall-clock
     * time in milliseconds.
     */
    public BookNativeAction(String userId, String bookId, int category, int actionType) {
        this.userId = userId;
        this.bookId = bookId;
        this.category = category;
        this.actionType = actionType;

        this.actionTime = System.currentTimeMillis();
    }

    public BookNativeAction(String userId, String bookId, int category, int actionType, String actionInfo) {
        this.userId = userId;
        this.bookId = bookId;
        this.category = category;
        this.actionType = actionType;
        this.actionInfo = actionInfo;

        this.actionTime = System.currentTimeMillis();
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(String actionInfo) {
        this.actionInfo = actionInfo;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public static BookNativeAction generateFavoriteAdd(String userId, String bookId) {
        return new BookNativeAction(userId, bookId, BookNativeAction.ACTION_CATEGORY_FAVORITE, BookNativeAction.ACTION_TYPE_ADD);
    }

    public static BookNativeAction generateFavoriteDel(String userId, String bookId) {
        return new BookNativeAction(userId, bookId, BookNativeAction.ACTION_CATEGORY_FAVORITE, BookNativeAction.ACTION_TYPE_DEL);
    }

    /**
     * type is passed through unchecked; only ACTION_TYPE_ADD and ACTION_TYPE_DEL have defined
     * meanings here.
     */
    public static BookNativeAction generateFavoriteAction(String userId, String bookId, int type) {
        return new BookNativeAction(userId, bookId, BookNativeAction.ACTION_CATEGORY_FAVORITE, type);
    }

    /**
     * Reading progress is always recorded as an add, with the progress details carried in
     * actionInfo.
     */
    public static BookNativeAction generateReadProgressAction(String userId, String bookId, String actionInfo) {
        return new BookNativeAction(userId, bookId, BookNativeAction.ACTION_CATEGORY_READ_PROGRESS, BookNativeAction.ACTION_TYPE_ADD, actionInfo);
    }

    public static BookNativeAction generateMarkAdd(String userId, String bookId, String actionInfo) {
        return new BookNativeAction(userId, bookId, BookNativeAction.ACTION_CATEGORY_MARK, BookNativeAction.ACTION_TYPE_ADD, actionInfo);
    }

    /**
     * Unlike generateFavoriteDel, a bookmark delete carries an actionInfo string.
     */
    public static BookNativeAction generateMarkDel(String userId, String bookId, String actionInfo) {
        return new BookNativeAction(userId, bookId, BookNativeAction.ACTION_CATEGORY_MARK, BookNativeAction.ACTION_TYPE_DEL, actionInfo);
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BookNativeAction other = (BookNativeAction) o;
        // id, actionInfo and actionTime are not compared, so a favorite add for the same user and
        // book made a minute later is still equal.
        if (category != other.category) {
            return false;
        }
        if (actionType != other.actionType) {
            return false;
        }
        // Two null userIds count as equal; bookId below follows the same rule.
        if (userId != null ? !userId.equals(other.userId) : other.userId != null) {
            return false;
        }
        return bookId != null ? bookId.equals(other.bookId) : other.bookId == null;

    }

    @Override
    public int hashCode() {
        // Built from exactly the four fields equals compares, with a null string contributing 0,
        // so equal records always share a hash code.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (bookId != null ? bookId.hashCode() : 0);
        result = 31 * result + category;
        result = 31 * result + actionType;
        return result;
    }
}
