/*
 * Adds a tag to one role, agrees with an existing tag, or removes an agreement by posting to the
 * server, and shows the dialog where a user types a new tag name. addTag builds that dialog. Its
 * confirm button turns the typed name into a RoleTag and calls handleOptTag, which sends the
 * request. On success the result goes to the CallBack in one of two ways: a sorted list from the
 * server, or one tag updated locally by handleNewList. Each step first checks isEmtpy, so nothing
 * runs without a role id or after the host activity is gone.
 */
package com.galtavia.reader.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cydanex.commonreader.book.util.ToastUtils;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.StringUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.eventbus.book.PaymentEvent;
import com.galtavia.reader.model.transformation.role.OptRoleTagFormat;
import com.galtavia.reader.model.transformation.role.OptRoleTagResult;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.widget.dialog.CommonDialog;

import java.util.Collections;
import java.util.List;

public class RoleTagOptController {

    /**
     * Kept as a Context; isEmtpy resolves the Activity from it before each step, and toasts,
     * strings and the dialog all use it.
     */
    private Context activity;
    private String roleId;
    /**
     * Only the value 2 changes behavior here: it makes the dialog's two buttons log extra
     * statistics events.
     */
    private int showType;
    /**
     * Set by addTag and cleared by the dialog's dismiss listener; a successful request closes it
     * if it is still showing.
     */
    private CommonDialog mAddTagDialog;
    private CallBack callBack;

    /**
     * Leaves roleId null, so every action returns at once until setRoleId supplies one.
     */
    public RoleTagOptController(Activity activity, int showType, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.showType = showType;
    }

    public RoleTagOptController(Context activity, String roleId, int showType, CallBack callBack) {
        this.activity = activity;
        this.roleId = roleId;
        this.showType = showType;
        this.callBack = callBack;
    }

    /**
     * Returns this so it can be chained after a constructor.
     */
    public RoleTagOptController setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    /**
     * True means do nothing: there is no role id, or the stored context has no Activity, or that
     * Activity is finishing. Checked at entry and again in each response callback, since the
     * activity may close while a request is in flight.
     */
    private boolean isEmtpy(){
        if (TextUtils.isEmpty(roleId)){
            return true;
        }
        Activity curContext = (Activity) AndroidUtil.getActivityContext(activity);

        return curContext == null || curContext.isFinishing();
    }

    /**
     * optType 1 and 2 come from addTag (new name, existing name); any other value takes the
     * decrement branch of handleNewList. A tag id of 0 or an empty name is left out of the
     * request.
     */
    public void handleOptTag(final RoleTag newTag, final int optType, final boolean isFirst) {
        if (isEmtpy()) return;
        OptRoleTagFormat optRoleTagFormat = new OptRoleTagFormat();
        if (newTag.getId() != 0) {
            optRoleTagFormat.setId(String.valueOf(newTag.getId()));
        }
        if (!TextUtils.isEmpty(newTag.getName())) {
            optRoleTagFormat.setName(newTag.getName());
        }
        optRoleTagFormat.setType(optType);
        optRoleTagFormat.setRoleId(roleId);
        optRoleTagFormat.setFirstTag(isFirst);

        // The request is asynchronous; newTag, optType and isFirst are captured and read again
        // when the response arrives.
        new GaltaviaPostRequest<>()
                .optRoleTag(optRoleTagFormat)
                .converter(new SimpleConverter<>(OptRoleTagResult.class))
                .callBack(new BaseCallBack<OptRoleTagResult>() {
                    @Override
                    public void onSucceed(OptRoleTagResult data) {

                        if (isEmtpy()) return;
                        if (mAddTagDialog != null && mAddTagDialog.isShowing()) {
                            mAddTagDialog.dismiss();
                        }

                        // The id reported by the server is written into the caller's own tag
                        // object, so a tag created here gets its server id.
                        newTag.setId(data.getOpeResultId());

                        //把结果拍好序了
                        if (data.getTagList() != null && data.getTagList().size() > 0) {


                            // A non-empty list from the server replaces local handling. The list
                            // is sorted by RoleTag's natural order, a toast is shown, and the list
                            // form of optSuccess is called, so handleNewList and its counter
                            // changes are skipped.
                            Collections.sort(data.getTagList());

                            ToastUtils.showToast(activity, R.string.role_add_first_tag_fail_tip);
                            if (callBack != null) {
                                callBack.optSuccess(roleId, data.getTagList());
                            }
                        } else {
                            handleNewList(newTag, optType, isFirst);
                        }

                    }

                    @Override
                    public void onError(ResponseError error) {
                        if (isEmtpy()) return;
                        // With no connection a fixed no-network message is shown; otherwise the
                        // text of error.data.
                        if (!NetworkUtils.isConnected(activity)) {
                            ToastUtil.showToast(activity, activity.getString(R.string.load_no_network));
                        } else {
                            ToastUtil.showToast(activity, error.data.toString());
                        }
                    }
                });
    }

    /**
     * Changes the tag the caller holds and reports it through the single-tag optSuccess. Example:
     * type 2 on a tag with agreeCount 5 leaves 6, hasAgree 1 and needAnim set; a type other than 1
     * or 2 leaves 4 and hasAgree 0.
     */
    private void handleNewList(RoleTag newTag, int optType, boolean isFirst) {
        if (optType == 1) {
            if (isFirst) {
                ToastUtil.showToast(activity, R.string.role_add_first_tag_success_tip);
                // For a first tag, 100 is added to the stored balance and a PaymentEvent is posted
                // on the transaction bus.
                AccountController.updateBalance(AccountController.getBalance() + 100L);
                EventBusUtil.getTransactionBus().post(new PaymentEvent(0));
            } else {
                ToastUtil.showToast(activity, activity.getString(R.string.role_add_tag_success_tip, newTag.getName()));
            }
            // A newly added tag counts the adder's own agreement and is flagged as new.
            newTag.setAgreeCount(newTag.getAgreeCount() + 1);
            newTag.setHasAgree(1);
            newTag.setNew(true);
        } else if (optType == 2) {
            newTag.setHasAgree(1);
            newTag.setNeedAnim(true);
            newTag.setAgreeCount(newTag.getAgreeCount() + 1);
        } else {
            newTag.setHasAgree(0);
            newTag.setAgreeCount(newTag.getAgreeCount() - 1);
        }
        if (callBack != null) {
            callBack.optSuccess(roleId, newTag, optType);
        }
    }

    /**
     * Texts no longer than this are never cut; the limit passed to StringUtils.getCharLimit is
     * twice this, 16.
     */
    private final int TAG_MAX_LENGTH = 8;

    /**
     * Needs a non-null list of existing tags to decide whether the typed name is new; with an
     * empty list every name is an add.
     */
    public void addTag(final List<RoleTag> roleTagList, final boolean isFirst) {
        if (isEmtpy() || roleTagList == null) {
            return;
        }
        // isFirst picks which of two statistics events is logged as the dialog opens.
        StatisUtil.trackEvent(isFirst ? "e3-28" : "e3-5");
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_tag, null);
        EditText editText = view.findViewById(R.id.edit_add_tag);
        mAddTagDialog = new CommonDialog.Builder(activity)
                .setTitle(R.string.role_add_tag_title)
                .setContentView(view)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                    switch (showType) {
                        case 2:
                            StatisUtil.trackEvent("e3-10");
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.role_add_btn_sure, (dialog, which) -> {
                    switch (showType) {
                        case 2:
                            StatisUtil.trackEvent("e3-11");
                            break;
                        default:
                            break;
                    }
                    // Spaces are trimmed before the empty check and the match, so "  a " and "a"
                    // are the same name.
                    String tagName = editText.getText().toString().trim();
                    // An empty name only shows a toast; the dialog stays open.
                    if (TextUtils.isEmpty(tagName)) {
                        ToastUtil.showToast(activity, R.string.role_tag_is_null);
                        return;
                    }
                    int optType = 1;
                    RoleTag roleTag = new RoleTag();
                    roleTag.setName(tagName);
                    // Names must match exactly. The first match turns the add into an agree (type
                    // 2) on that tag and copies its id and count. Example: typing a name already
                    // present with agreeCount 3 sends type 2, and on success the tag shows 4.
                    for (RoleTag item : roleTagList) {
                        if (tagName.equals(item.getName())) {
                            optType = 2;
                            roleTag.setId(item.getId());
                            roleTag.setAgreeCount(item.getAgreeCount());
                            break;
                        }
                    }
                    // The dialog is not closed here; only a successful response closes it.
                    handleOptTag(roleTag, optType, isFirst);
                })
                .setOnDismissListener(new CommonDialog.DismissListenerWrapper(dialog -> {
                    // Clears the field on every dismiss, so the success handler never dismisses a
                    // dialog that is already gone.
                    mAddTagDialog = null;
                }))
                .show();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 超过长度时按字符宽度截断输入
                int len = s.length();
                if (len > TAG_MAX_LENGTH) {
                    // Above 8 characters, getCharLimit with a limit of 16 gives the index to keep
                    // up to. Everything after it is deleted and the cursor moves to the new end;
                    // if the index equals the full length, nothing is removed.
                    int limitCount = StringUtils.getCharLimit(s.toString(), (TAG_MAX_LENGTH << 1));
                    if (limitCount < s.length()) {
                        s.delete(limitCount, len);
                        editText.setSelection(limitCount);
                    }
                }
            }
        });
    }

    /**
     * The two methods are alternative results of one request: a single updated tag, or a whole
     * sorted list from the server.
     */
    public interface CallBack {

        void optSuccess(String roleId, RoleTag roleTag, int optType);

        void optSuccess(String roleId, List<RoleTag> roleTags);
    }
}
