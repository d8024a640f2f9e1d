/*
 * Backs a role detail screen through data-binding observables. Construction starts a request for
 * the role. Its success callback fills the model, stores the player record in the local database,
 * and pushes names, tags and other fields into the observables. Tag actions come in through
 * onTagClickListener and the click handlers. Toggling agreement posts to the server and, on
 * success, updates the tag and the shared roleTagList in place. destroyModule cancels the pending
 * load and clears the context, which the tag callbacks check before touching the UI.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;

import com.cydanex.network.model.IRequest;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.RoleDetailModel;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.model.transformation.role.OptRoleTagFormat;
import com.galtavia.reader.model.transformation.role.OptRoleTagResult;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.activity.LoginActivity;
import com.galtavia.reader.ui.widget.role.RoleTagBriefView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleRoleDetailViewModel {
    /**
     * Load state as set below: 0 while the role request is pending, -1 after a non-null result, 1
     * on a request error and 2 when the result is null.
     */
    public final ObservableInt loadStatus = new ObservableInt(-1);
    public final ObservableField<String> roleName = new ObservableField<>("");
    public final ObservableField<String> playerName = new ObservableField<>("");
    public final ObservableField<String> description = new ObservableField<>("");
    public final ObservableField<String> strFirstAddTag = new ObservableField<>("");
    public final ObservableField<String> roleImg = new ObservableField<>("");
    /**
     * Set to the clicked tag's screen locations after a successful agree with action type 2 in
     * optRag.
     */
    public final ObservableField<int[]> showTagAnim = new ObservableField<>();
    public final ObservableBoolean isPublicRole = new ObservableBoolean(false);
    public final ObservableInt playerCount = new ObservableInt(0);
    /**
     * Only the flip matters: each click inverts the value so bound observers are notified on every
     * click.
     */
    public final ObservableBoolean clickActAction = new ObservableBoolean(false);
    public final ObservableInt gender = new ObservableInt(0);

    //角色是否已被替换
    public final ObservableBoolean inPlayStatus = new ObservableBoolean(false);

    //Role Tag
    public final ObservableField<List<RoleTag>> roleTagList = new ObservableField<>(new ArrayList<RoleTag>());
    /**
     * Inverted after each tag change (added tag or agree toggle) so listeners get a change event
     * whatever the previous value was.
     */
    public final ObservableBoolean roleTagModify = new ObservableBoolean(false);
    public final ObservableBoolean hasTag = new ObservableBoolean(false);
    public final ObservableBoolean showPartial = new ObservableBoolean(false);
    public final ObservableBoolean clickToShowAll = new ObservableBoolean(false);
    /**
     * Holds whether the last add request came from the first-tag button (true) or the tag view's
     * add entry (false); addTag shows how a repeat from the same source still notifies.
     */
    public final ObservableBoolean clickToAddTag = new ObservableBoolean(false);
    /**
     * Receives the loaded tag list in init and is later asked for the modified tags against the
     * current list in getModifyList.
     */
    private RoleTagCheckViewModel mCheckVM = new RoleTagCheckViewModel();
    /**
     * Callbacks from the tag brief view: layout results decide the partial flag, and add and tag
     * clicks are routed into addTag and optRag.
     */
    public final RoleTagBriefView.OnTagClickListener onTagClickListener = new RoleTagBriefView.OnTagClickListener() {
        @Override
        public void initDataFinish(int visibleSize, List<int[]> locations) {
            // Fewer visible tags than stored tags means the view cut some off, e.g. 5 shown of 8
            // sets showPartial true, while 8 of 8 sets it false.
            if (visibleSize < roleTagList.get().size()) {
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
        public void onTagClick(int[] locations, RoleTag tag) {
            optRag(locations, tag);
        }
    };

    //context
    private Context mContext;
    //role Model
    private String roleId;
    private String bookId;
    private RoleDetailModel mModel;
    /**
     * Pending role-detail request, kept so destroyModule can cancel it; both callbacks clear it.
     */
    private IRequest mRequest;


    public SingleRoleDetailViewModel(Context context, String bookId, String roleId) {
        this.mContext = context;
        this.roleId = roleId;
        this.bookId = bookId;
        // The first-tag prompt text is read once from saved settings.
        strFirstAddTag.set(BaseSettings.getRoleTagFirstWelfare(context));
        mModel = new RoleDetailModel();
        // Loading starts right away; the observables above are already set up, because field
        // initialisers run before this constructor body.
        handleRoleInfo();
    }

    /**
     * Cancels an in-flight load and nulls the context, which makes optRag's callbacks return early
     * via isEmtpy.
     */
    public void destroyModule() {
        if (mRequest != null) {
            mRequest.cancel();
        }
        mContext = null;
    }

    public void handleRoleInfo() {
        loadStatus.set(0);
        getRoleInfoNormal(roleId);
    }

    public void setRoleTagList(List<RoleTag> tagList) {
        if (tagList == null) {
            return;
        }
        // ObservableField.set notifies only when the reference changes, so passing the list
        // instance it already holds needs an explicit notifyChange.
        if (tagList != roleTagList.get()) {
            this.roleTagList.set(tagList);
        } else {
            this.roleTagList.notifyChange();
        }
        hasTag.set(!this.roleTagList.get().isEmpty());
    }

    /**
     * Adds to the current list in place and re-sorts it by RoleTag's natural order; the reference
     * is unchanged, so notifyChange is what makes bound views refresh.
     */
    public void onAddRoleTag(RoleTag newTag) {
        List<RoleTag> list = roleTagList.get();
        list.add(newTag);
        Collections.sort(list);
        roleTagList.notifyChange();
        hasTag.set(!list.isEmpty());
        roleTagModify.set(!roleTagModify.get());
    }

    public void onActBtnClick(View view) {
        clickActAction.set(!clickActAction.get());
    }

    public void showAllTag(View view) {
        clickToShowAll.set(!clickToShowAll.get());
    }

    public void addFirstTag(View view) {
        addTag(view.getContext(), true);
    }

    /**
     * Anonymous users are sent to the login screen instead of starting a tag add.
     */
    private void addTag(Context cxt, boolean isFirst) {
        if (AccountController.isAnonymous()) {
            LoginActivity.start(cxt);
            return;
        }
        // ObservableBoolean.set ignores an unchanged value, so a repeat request from the same
        // source fires notifyChange; a new source is set and notifies by itself.
        if (isFirst == clickToAddTag.get()){
            clickToAddTag.notifyChange();
        }else {
            clickToAddTag.set(isFirst);
        }
    }

    public int getType() {
        return mModel.getType();
    }

    public RoleInfo getRoleInfo() {
        return mModel.getRoleInfo();
    }

    public String getUniqueId() {
        return mModel.getUniqueId();
    }

    /**
     * Delegates to the check view model, which received the loaded list in init.
     */
    public List<RoleTag> getModifyList() {
        return mCheckVM.getModifyList(roleTagList.get());
    }

    //get book Role info
    private void getRoleInfoNormal(String roleId) {
        // The callbacks write into mModel and the observables; the request is kept in mRequest so
        // it can be cancelled.
        GaltaviaGetRequest request = new GaltaviaGetRequest<BookRoleInfo>().getRoleDetailById(roleId);
        request.converter(new SimpleConverter<>(BookRoleInfo.class))
                .callBack(new BaseCallBack<BookRoleInfo>() {
                    @Override
                    public void onSucceed(BookRoleInfo roleInfo) {
                        mRequest = null;
                        if (roleInfo != null) {
                            // The model is updated first because every value read below comes from
                            // it.
                            mModel.update(roleInfo);

                            String userId = AccountController.getUserId();
                            // The role is also converted into a local player record for the
                            // current user and book, and written to the database when the
                            // conversion yields one.
                            BookRolePlayer rolePlayer = RoleDetailModel.convert(roleInfo, bookId, userId);
                            if (rolePlayer != null) {
                                BookRolePlayerDBManager.INSTANCE.updateRolePlayInfo(rolePlayer);
                            }

                            // Type 1 shows surname plus name; for other types the name is set only
                            // when user replacement info exists, otherwise roleName keeps its
                            // previous value.
                            isPublicRole.set(mModel.getType() == 1);
                            if (isPublicRole.get()) {
                                roleName.set(mModel.getSurname() + mModel.getName());
                            } else if (mModel.hasUserReplaceInfo()) {
                                roleName.set(mModel.getReplaceName());
                            }
                            //check replace player info
                            inPlayStatus.set(mModel.getUseSts() == 2);
                            // The player name is filled only when use status is 2 and replacement
                            // info exists.
                            if (inPlayStatus.get() && mModel.hasUserReplaceInfo()) {
                                playerName.set(mModel.getPlayerSurname() + mModel.getPlayerName());
                            }
                            List<RoleTag> tagList = mModel.getRoleTagList();
                            // Sorted before it is published; roleTagList and mCheckVM then receive
                            // the same list instance.
                            Collections.sort(tagList);
                            setRoleTagList(tagList);
                            mCheckVM.init(tagList);
                            //init other info
                            gender.set(mModel.getGender());
                            playerCount.set(mModel.getUseNum());
                            description.set(mModel.getDescription());
                            roleImg.set(mModel.getRoleImg());
                            loadStatus.set(-1);
                        } else {
                            loadStatus.set(2);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        mRequest = null;
                        loadStatus.set(1);
                    }
                });
        mRequest = request;
    }

    /**
     * True once destroyModule has cleared the context; the tag callbacks use it to skip UI work.
     */
    private boolean isEmtpy() {
        return mContext == null;
    }

    /**
     * Toggles the user's agreement on a tag. Action type 3 is used when the tag is already agreed
     * (hasAgree 1), otherwise 2. The request carries the tag's id if non-zero and its name if
     * non-empty.
     */
    public void optRag(int[] locations, RoleTag tag) {
        int type;
        if (tag.getHasAgree() == 1) {
            type = 3;
        } else {
            type = 2;
        }
        OptRoleTagFormat format = new OptRoleTagFormat();
        if (tag.getId() != 0){
            format.setId(String.valueOf(tag.getId()));
        }
        if (!TextUtils.isEmpty(tag.getName())) {
            format.setName(tag.getName());
        }
        format.setType(type);
        format.setRoleId(roleId);
        format.setFirstTag(false);

        int actionType = type;
        GaltaviaPostRequest request = new GaltaviaPostRequest();
        request.optRoleTag(format)
                .converter(new SimpleConverter<OptRoleTagResult>(OptRoleTagResult.class))
                .callBack(new BaseCallBack<OptRoleTagResult>() {
                    @Override
                    public void onSucceed(OptRoleTagResult result) {
                        if (isEmtpy()) {
                            return;
                        }
                        // The local tag is flipped only after the server succeeds: agreed with
                        // count 5 becomes not agreed with 4, and not agreed with 5 becomes agreed
                        // with 6.
                        if (tag.getHasAgree() == 1) {
                            tag.setHasAgree(0);
                            tag.setAgreeCount(tag.getAgreeCount() - 1);
                        } else {
                            tag.setHasAgree(1);
                            tag.setAgreeCount(tag.getAgreeCount() + 1);
                        }
                        int index = roleTagList.get().indexOf(tag);
                        if (index > -1) {
                            roleTagList.get().set(index, tag);
                        }
                        // A new agree keeps the list order and sends the clicked locations to
                        // showTagAnim; removing an agree re-sorts the list by RoleTag's natural
                        // order instead.
                        if (actionType == 2) {
                            roleTagList.notifyChange();
                            showTagAnim.set(locations);
                        } else {
                            Collections.sort(roleTagList.get());
                            roleTagList.notifyChange();
                        }
                        roleTagModify.set(!roleTagModify.get());
                    }

                    @Override
                    public void onError(ResponseError error) {
                        if (isEmtpy()) {
                            return;
                        }
                        // With no connection the generic offline message is shown; otherwise the
                        // server's error data is shown when its text is non-empty.
                        if (!NetworkUtils.isConnected(mContext)) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.load_no_network));
                        } else if (!TextUtils.isEmpty(error.data.toString())) {
                            ToastUtil.showToast(mContext, error.data.toString());
                        }
                    }
                });
    }

    public void setShowPartial(boolean showPartial) {
        this.showPartial.set(showPartial);
    }
}
