/*
 * Holds one activity shown as a dialog or a floating window. greenDAO saves it locally under its
 * own tid key, and it is identified by the activity id. showMainPage and showContentPage parse the
 * comma-separated adaptPage to decide which pages the activity applies to. equals and hashCode
 * compare only id, so two rows with different tid but the same id count as one activity in sets
 * and list lookups.
 */
package com.galtavia.reader.framework.database.table;

import android.text.TextUtils;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户活动（弹窗、悬浮窗）
 */
@Entity
public class UserActivityInfo {

    //展现形式：弹窗
    public static final int DISPLAY_FORM_DIALOG = 1;
    //展现形式：悬浮窗
    public static final int DISPLAY_FORM_FLOAT = 2;

    //适配页面：首页
    public static final String ADAPT_PAGE_MAIN = "1";
    //适配页面：阅读页
    public static final String ADAPT_PAGE_CONTENT = "2";

    //本地主键
    @Id(autoincrement = true)
    private Long tid;

    //活动id
    private String id;

    //适配页面 1.首页 2.阅读页，多个以逗号分隔
    private String adaptPage;

    private long startTime;

    private long endTime;

    //优先级，大的优先
    private int priority;

    //展现形式 1.弹窗 2.悬浮窗
    private int displayForm;

    private String title;

    private String iconImg;

    private int displayType;

    //触发方式 1.直接跳转 2.先请求再跳转
    private int triggerModel;

    private String popupImg;

    private String jumpUrl;

    private long updateTime;

    private long remainingTime;

    //是否还需展示，新收到的活动尚未展示
    private boolean show = true;

    //最近一次展示的时间
    private long showTime;

    private String userId;

    //参加状态 1.已参加 -1.参加失败
    private int joinStatus;

    /**
     * Leaves show at its initializer value of true, so a freshly built activity counts as not yet
     * shown.
     */
    public UserActivityInfo() {
    }

    /**
     * Sets show from the argument, replacing the default true; this is the argument order used
     * when a row is read back.
     */
    public UserActivityInfo(Long tid, String id, String adaptPage, long startTime, long endTime, int priority, int displayForm, String title, String iconImg, int displayType, int triggerModel, String popupImg, String jumpUrl, long updateTime, long remainingTime, boolean show, long showTime, String userId, int joinStatus) {
        this.tid = tid;
        this.id = id;
        this.adaptPage = adaptPage;
        this.startTime = startTime;
        this.endTime = endTime;
        this.priority = priority;
        this.displayForm = displayForm;
        this.title = title;
        this.iconImg = iconImg;
        this.displayType = displayType;
        this.triggerModel = triggerModel;
        this.popupImg = popupImg;
        this.jumpUrl = jumpUrl;
        this.updateTime = updateTime;
        this.remainingTime = remainingTime;
        this.show = show;
        this.showTime = showTime;
        this.userId = userId;
        this.joinStatus = joinStatus;
    }

    /**
     * True when adaptPage lists "1", for example "1,2" or "2, 1".
     */
    public boolean showMainPage() {
        return isAdaptPage(ADAPT_PAGE_MAIN);
    }

    /**
     * True when adaptPage lists "2", for example "2" or "1,2".
     */
    public boolean showContentPage() {
        return isAdaptPage(ADAPT_PAGE_CONTENT);
    }

    /**
     * Splits adaptPage on commas and compares each trimmed item whole against page, so "2, 1"
     * matches "1" but "12" does not.
     */
    private boolean isAdaptPage(String page) {
        // A null or empty adaptPage matches no page, so neither show method returns true.
        if (TextUtils.isEmpty(adaptPage)) {
            return false;
        }
        for (String item : adaptPage.split(",")) {
            if (page.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdaptPage() {
        return adaptPage;
    }

    public void setAdaptPage(String adaptPage) {
        this.adaptPage = adaptPage;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getDisplayForm() {
        return displayForm;
    }

    public void setDisplayForm(int displayForm) {
        this.displayForm = displayForm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getTriggerModel() {
        return triggerModel;
    }

    public void setTriggerModel(int triggerModel) {
        this.triggerModel = triggerModel;
    }

    public String getPopupImg() {
        return popupImg;
    }

    public void setPopupImg(String popupImg) {
        this.popupImg = popupImg;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    /**
     * 同一活动以活动id判断
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means an instance of a subclass is never equal to a
        // plain UserActivityInfo.
        if (o == null || getClass() != o.getClass()) return false;

        UserActivityInfo that = (UserActivityInfo) o;

        // Only id is compared: tid and every other field are ignored, and two objects with null
        // ids are equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Built from id alone to match equals; a null id hashes to 0, so equal objects always
        // share a hash.
        return id != null ? id.hashCode() : 0;
    }
}
