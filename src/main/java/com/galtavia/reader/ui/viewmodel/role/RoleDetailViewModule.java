/*
 * Binds one role's details and tags to a view: setRoleInfo fills the observable role name, player
 * name and use status, and setRoleTagList or addTag fills the tag list. Button and tag actions
 * either go to a host through the optional actionListener or OnTagOptListener, tagged with this
 * item's position, or are handled here by lazily created RoleOptController and
 * RoleTagOptController, whose callbacks feed results back through setRoleInfo and setRoleTagList.
 * The host's shared ObservableInts, roleInfoChange and clickShowAll, are set to this item's
 * position to say which item changed. Configure through the chained setters before any click
 * handler runs, since the controllers capture bookId, uniqueId and showType when they are first
 * created.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.app.Activity;
import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.activity.LoginActivity;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.controller.RoleOptController;
import com.galtavia.reader.ui.controller.RoleTagOptController;
import com.galtavia.reader.ui.widget.role.RoleTagBriefView;

import java.util.Collections;
import java.util.List;

public class RoleDetailViewModule {

    public final ObservableField<String> roleName = new ObservableField<>("");
    public final ObservableField<String> playerName = new ObservableField<>("");
    /**
     * Holds the role's use status; inPlayStatus treats the value 2 as in play.
     */
    public final ObservableInt useStatus = new ObservableInt(0);
    public final ObservableField<List<RoleTag>> roleTagList = new ObservableField<>(Collections.<RoleTag>emptyList());
    private ObservableInt clickShowAll;
    private ObservableInt roleInfoChange;
    /**
     * When set, action clicks only publish a pair of position and code, 0 from beAct, 1 from
     * cancelAct and 2 from repalceAct, and no controller is called.
     */
    private ObservableField<int[]> actionListener = null;
    public final ObservableBoolean hasRoleTag = new ObservableBoolean(false);

    private int type;
    private int showType;
    private boolean showPartial = false;
    private int position;

    private String uniqueId;
    private String bookId;

    private Context mContext;
    private OnTagOptListener mOptListener;
    private String strFirstAddTag;

    private RoleInfo roleInfo;
    private RoleOptController roleOptController;
    private RoleTagOptController roleTagOptController;

    /**
     * After a successful role operation this item refreshes itself and then signals roleInfoChange
     * with its position; ObservableInt.set does not notify when the value is unchanged, so
     * notifyChange is called if the field already held this position. With showType 1 it also
     * opens the book reader for bookId.
     */
    RoleOptController.CallBack callBack = new RoleOptController.CallBack() {
        @Override
        public void optSuccess(RoleInfo info, int type) {
            setRoleInfo(info);
            if (roleInfoChange != null) {
                int mPosition = roleInfoChange.get();
                roleInfoChange.set(position);
                if (mPosition == position) {
                    roleInfoChange.notifyChange();
                }
            }
            if (showType == 1) {
                BookReadActivity.startActivityWithBookId(mContext, bookId, null, true);
            }
        }
    };

    RoleTagOptController.CallBack tagCallBack = new RoleTagOptController.CallBack() {
        @Override
        public void optSuccess(String roleUniqueId, List<RoleTag> roleTagList) {
            setRoleTagList(roleTagList);
        }

        // Single-tag results are ignored here; only full-list results update the tags.
        @Override
        public void optSuccess(String roleUniqueId, RoleTag roleTag, int optType) {
        }
    };


    /**
     * Reads a value from BaseSettings once at construction, and getStrFirstAddTag returns it
     * unchanged.
     */
    public RoleDetailViewModule(Context context, int type) {
        this.mContext = context;
        this.type = type;
        this.strFirstAddTag = BaseSettings.getRoleTagFirstWelfare(context);
    }

    public RoleDetailViewModule setOptListener(OnTagOptListener mOptListener) {
        this.mOptListener = mOptListener;
        return this;
    }

    public RoleDetailViewModule setActionListener(ObservableField<int[]> actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public boolean isPublicRole() {
        return type == 1;
    }

    public RoleDetailViewModule setRoleInfoChange(ObservableInt roleInfoChange) {
        this.roleInfoChange = roleInfoChange;
        return this;
    }

    public RoleDetailViewModule setClickShowAll(ObservableInt clickShowAll) {
        this.clickShowAll = clickShowAll;
        return this;
    }

    public RoleDetailViewModule setPosition(int position) {
        this.position = position;
        return this;
    }

    public RoleDetailViewModule setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public int getType() {
        return type;
    }

    public RoleDetailViewModule setShowType(int showType) {
        this.showType = showType;
        return this;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public RoleDetailViewModule setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    /**
     * For type 1 the name is the role's own surname plus name; otherwise it comes from the user
     * replace info and stays unchanged when that is null. playerName is filled only when the new
     * use status is 2, and neither name is cleared when a later info lacks it. A null roleInfo
     * leaves every observable as it was.
     */
    public RoleDetailViewModule setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        if (roleInfo != null) {
            if (type == 1) {
                roleName.set(roleInfo.getSurname() + roleInfo.getName());
            } else {
                if (roleInfo.getUserReplaceInfo() != null) {
                    roleName.set(roleInfo.getUserReplaceInfo().getWholeReplaceName());
                }
            }
            useStatus.set(roleInfo.getUseSts());

            if (inPlayStatus()) {
                if (roleInfo.getUserReplaceInfo() != null) {
                    UserPlayInfo userPlayInfo = roleInfo.getUserReplaceInfo();
                    playerName.set(userPlayInfo.getSurname() + userPlayInfo.getName());
                }
            }
        }
        return this;
    }

    public boolean inPlayStatus() {
        return useStatus.get() == 2;
    }

    public List<RoleTag> getTagList() {
        return roleTagList.get();
    }

    /**
     * A null list is ignored. notifyChange follows set because ObservableField.set does not notify
     * when given the instance it already holds, which happens when a caller passes back a held
     * list after changing it.
     */
    public RoleDetailViewModule setRoleTagList(List<RoleTag> roleTagList) {
        if (roleTagList != null) {
            this.roleTagList.set(roleTagList);
            this.roleTagList.notifyChange();
            hasRoleTag.set(!(this.roleTagList.get().isEmpty()));
        }
        return this;
    }

    /**
     * Changes the held list in place, so that list has to be mutable; the empty list from the
     * field initializer is not, so a list must have been set first. The tags are re-sorted, and
     * the reference is unchanged, so the change is signalled with notifyChange.
     */
    public void addTag(RoleTag roleTag) {
        List<RoleTag> roleTagList = this.roleTagList.get();
        roleTagList.add(roleTag);
        //roleTagList排序
        Collections.sort(roleTagList);
        hasRoleTag.set(!roleTagList.isEmpty());
        this.roleTagList.notifyChange();
    }


    /**
     * These three read roleInfo directly and need setRoleInfo to have been called with a non-null
     * value.
     */
    public int getGender() {
        return roleInfo.getGender();
    }

    public int getPlayerCount() {
        return roleInfo.getUseNum();
    }

    public CharSequence getDescription() {
        return roleInfo.getDescription();
    }

    public boolean isShowPartial() {
        return showPartial;
    }

    /**
     * Only a real change signals the host; roleInfoChange has to be set first, and the same
     * set-or-notifyChange step as in the operation callback makes sure the host hears of it even
     * when it already holds this position.
     */
    public RoleDetailViewModule setShowPartial(boolean showPartial) {
        if (this.showPartial != showPartial) {
            this.showPartial = showPartial;
            if (roleInfoChange.get() != position) {
                roleInfoChange.set(position);
            } else {
                roleInfoChange.notifyChange();
            }
        }
        return this;
    }

    public RoleTagBriefView.OnTagClickListener getOnTagClickListener() {
        return onTagClickListener;
    }

    public String getStrFirstAddTag() {
        return strFirstAddTag;
    }

    /**
     * Created once on first use, with the activity behind the view and the view's root; later
     * calls reuse it, so a bookId or showType set afterwards does not reach it.
     */
    private RoleOptController getRoleOptController(View view) {
        if (roleOptController == null) {
            roleOptController = new RoleOptController((Activity) AndroidUtil.getActivityContext(view.getContext()), view.getRootView(), bookId, showType, callBack);
        }
        return roleOptController;
    }

    public void cancelRoleOptController() {
        if (roleOptController != null) {
            roleOptController.cancel();
        }
    }

    /**
     * Likewise built once from mContext, with the uniqueId and showType current at that time.
     */
    public RoleTagOptController getRoleTagOptController() {
        if (roleTagOptController == null) {
            roleTagOptController = new RoleTagOptController((Activity) AndroidUtil.getActivityContext(mContext), uniqueId, showType, tagCallBack);
        }
        return roleTagOptController;
    }

    public void onActBtnClick(View view) {
        if (inPlayStatus()) {
            cancelAct(view);
        } else {
            beAct(view);
        }
    }

    public void beAct(View view) {
        if (actionListener != null) {
            actionListener.set(new int[]{position, 0});
        } else {
            getRoleOptController(view).beAct("", roleInfo, type);
        }
    }

    public void cancelAct(View view) {
        if (actionListener != null) {
            actionListener.set(new int[]{position, 1});
        } else {
            getRoleOptController(view).cancelAct(uniqueId, roleInfo, type);
        }
    }

    public void repalceAct(View view) {
        if (actionListener != null) {
            actionListener.set(new int[]{position, 2});
        } else {
            getRoleOptController(view).beReplace(uniqueId, roleInfo, type);
        }
    }

    /**
     * A host listener takes priority; otherwise anonymous users are sent to login, and signed-in
     * users add a tag through the controller with the current tag list.
     */
    public void addTag(Context context, boolean isFirst) {
        if (mOptListener != null) {
            mOptListener.onAddTag(position, isFirst);
        } else {
            if (AccountController.isAnonymous()) {
                LoginActivity.start(context);
            } else {
                getRoleTagOptController().addTag(getTagList(), isFirst);
            }
        }
    }


    public void addFirstTag(View view) {
        addTag(view.getContext(), true);
    }


    private RoleTagBriefView.OnTagClickListener onTagClickListener = new RoleTagBriefView.OnTagClickListener() {
        @Override
        public void initDataFinish(int hiddenNum, List<int[]> drawPosition) {
            //剩余数据超过0的才显示
            if (hiddenNum < getTagList().size()) {
                setShowPartial(true);
            } else {
                setShowPartial(false);
            }
        }

        @Override
        public void onAddTagClick() {
            addTag(mContext, false);
        }

        @Override
        public void onTagClick(int[] clickPos, RoleTag roleTag) {
            if (mOptListener != null) {
                mOptListener.onTagClick(position, clickPos, roleTag);
            } else
                optRag(roleTag);
        }
    };

    /**
     * A tag with hasAgree 1 is passed as operation type 3, any other as type 2; showType 1 and 2
     * also log a tracking event, type 1 with the role's position.
     */
    public void optRag(RoleTag roleTag) {
        int optTagType = roleTag.getHasAgree() == 1 ? 3 : 2;
        switch (showType) {
            case 1:
                StatisUtil.trackEvent("e1-3", String.valueOf(roleInfo.getRolePosition()));
                break;
            case 2:
                StatisUtil.trackEvent("e3-4");
                break;
            default:

        }
        getRoleTagOptController().handleOptTag(roleTag, optTagType, false);
    }

    /**
     * Uses the same position signalling as setShowPartial, so tapping show-all on the item already
     * held still notifies the host.
     */
    public void showAllTag(View view) {
        if (clickShowAll.get() != position) {
            clickShowAll.set(position);
        } else {
            clickShowAll.notifyChange();
        }
    }

    public interface OnTagOptListener {
        void onTagClick(int position, int[] clickPos, RoleTag roleTag);

        void onAddTag(int position, boolean isFirst);
    }
}
