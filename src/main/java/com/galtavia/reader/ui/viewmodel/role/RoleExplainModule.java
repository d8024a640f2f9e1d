/*
 * Drives a role-crossover guide screen for data binding. Callers chain setters to supply the
 * target role, the crossover info and name/image pairs for other roles, then call handleContent to
 * build a RoleThroughSection of content, dialogue and voiceover queues. When that task succeeds,
 * initFinish flips and the right-hand role is picked from the dialogue. The user's chosen surname
 * and name live in BaseSettings: showNameEditDialog edits them through a sensitive-text check and
 * flips editNameFinish, and optTraversingName submits them, records a local role-player row and
 * opens the book reader. setRoleThroughInfo should come first, since handleContent,
 * setLeftRoleName() and optTraversingName all read roleThroughInfo.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.text.TextUtils;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.task.EasyTask;
import com.galtavia.reader.framework.task.TaskCallback;
import com.galtavia.reader.framework.task.TaskExecutor;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.role.RoleGuideDetail;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleThroughInfo;
import com.galtavia.reader.model.transformation.role.RoleThroughSection;
import com.galtavia.reader.model.transformation.role.TraversingFormat;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;
import com.galtavia.reader.ui.widget.RoleThroughDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import rx.Subscription;

/**
 * 角色穿越引导
 */

public class RoleExplainModule extends BaseViewModule {

    /**
     * The role the user is guided into; its image becomes the left-hand image and its id separates
     * its dialogue lines from other speakers.
     */
    private RoleInfo targetRoleInfo;
    /**
     * The four left/right strings start empty rather than null so the equality checks in their
     * setters work on the first assignment.
     */
    private String leftRoleName = "";
    private String leftRoleUrl = "";
    private String rightRoleName = "";
    private String rightRoleUrl = "";
    private String dialogue;

    /**
     * True while the dialog is being dismissed because a name was accepted, so the dismiss
     * listener can tell that apart from the user closing it.
     */
    private boolean mDismissWithNextClick;

    /**
     * Only the value 1 enables the dialog statistics events below.
     */
    private int formType;

    private RoleThroughSection mRoleThroughSection;

    private RoleThroughInfo roleThroughInfo;

    /**
     * Maps a role id to {surname+name, image URL}, filled by setRoleImage and read by
     * setRightRole.
     */
    private Map<String, String[]> mRightRoleMap = new HashMap<>();

    /**
     * Non-null while a name dialog is showing; its dismiss listener clears it, which lets
     * showNameEditDialog open a new one.
     */
    private RoleThroughDialog mDialog;

    /**
     * Last name accepted by nameEditFinish; null until then.
     */
    private String mSurname;
    private String mName;

    public final ObservableBoolean initFinish = new ObservableBoolean(false);
    public final ObservableBoolean editNameFinish = new ObservableBoolean(false);

    /**
     * Handle of the handleContent task, kept so cancelTask can stop it before its callback touches
     * this module.
     */
    private Subscription mSubscription;

    public RoleExplainModule(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    public RoleInfo getTargetRoleInfo() {
        return targetRoleInfo;
    }

    /**
     * A null argument is ignored, keeping any earlier target and left image.
     */
    public RoleExplainModule setTargetRoleInfo(RoleInfo targetRoleInfo) {
        if (targetRoleInfo != null) {
            this.targetRoleInfo = targetRoleInfo;
            setLeftRoleUrl(targetRoleInfo.getRoleImg());
        }
        return this;
    }

    public RoleExplainModule setFormType(int formType) {
        this.formType = formType;
        return this;
    }

    /**
     * Registers a candidate right-hand role; a later call with the same id replaces the earlier
     * pair. For surname "Li" and name "Wei" the stored name is "LiWei".
     */
    public RoleExplainModule setRoleImage(RoleInfo roleInfo) {
        mRightRoleMap.put(roleInfo.getId(), new String[]{
                String.format("%s%s", roleInfo.getSurname(), roleInfo.getName()),
                roleInfo.getRoleImg()
        });
        return this;
    }

    /**
     * Expects the id to have been registered by setRoleImage; the stored name and URL go to the
     * bindable right-hand fields.
     */
    public RoleExplainModule setRightRole(String id) {
        String[] data = mRightRoleMap.get(id);
        setRightRoleName(data[0]);
        setRightRoleUrl(data[1]);
        return this;
    }

    public RoleThroughSection getRoleThroughSection() {

        return mRoleThroughSection;
    }

    public String getSurname() {
        return mSurname;
    }

    public String getName() {
        return mName;
    }

    @Bindable
    public String getLeftRoleName() {
        return leftRoleName;
    }

    /**
     * When the crossover's book role is the target role, the left name is the user's own chosen
     * name from BaseSettings; otherwise it is the target's surname plus name. Needs
     * setRoleThroughInfo called first.
     */
    public RoleExplainModule setLeftRoleName() {
        if (targetRoleInfo == null) {
            return this;
        }
        if (roleThroughInfo.getBookRoleId().equals(targetRoleInfo.getId())) {
            setLeftRoleName(BaseSettings.getRoleThroughSurname(getContext()) +
                    BaseSettings.getRoleTroughName(getContext()));
        } else {
            setLeftRoleName(targetRoleInfo.getSurname() + targetRoleInfo.getName());
        }
        return this;
    }

    public RoleExplainModule setLeftRoleName(String leftRoleName) {
        // Null or an unchanged value is ignored, so bound views are notified only on a real
        // change; the other three name and URL setters follow the same rule.
        if (leftRoleName != null && !this.leftRoleName.equals(leftRoleName)) {
            this.leftRoleName = leftRoleName;
            notifyPropertyChanged(121);
        }
        return this;
    }

    @Bindable
    public String getLeftRoleUrl() {
        return leftRoleUrl;
    }

    public RoleExplainModule setLeftRoleUrl(String leftRoleUrl) {
        if (leftRoleUrl != null && !this.leftRoleUrl.equals(leftRoleUrl)) {
            this.leftRoleUrl = leftRoleUrl;
            notifyPropertyChanged(122);
        }
        return this;
    }

    @Bindable
    public String getRightRoleName() {
        return rightRoleName;
    }

    public RoleExplainModule setRightRoleName(String rightRoleName) {
        if (rightRoleName != null && !this.rightRoleName.equals(rightRoleName)) {
            this.rightRoleName = rightRoleName;
            notifyPropertyChanged(165);
        }
        return this;
    }

    @Bindable
    public String getRightRoleUrl() {
        return rightRoleUrl;
    }

    public RoleExplainModule setRightRoleUrl(String rightRoleUrl) {
        if (rightRoleUrl != null && !this.rightRoleUrl.equals(rightRoleUrl)) {
            this.rightRoleUrl = rightRoleUrl;
            notifyPropertyChanged(166);
        }
        return this;
    }

    @Bindable
    public String getDialogue() {
        return dialogue;
    }

    /**
     * Unlike the name and URL setters, this notifies on every call, even with an equal or null
     * value.
     */
    public RoleExplainModule setDialogue(String dialogue) {
        this.dialogue = dialogue;
        notifyPropertyChanged(63);
        return this;
    }

    public RoleExplainModule setRoleThroughInfo(RoleThroughInfo roleThroughInfo) {
        this.roleThroughInfo = roleThroughInfo;
        return this;
    }

    /**
     * Returns without starting a task when no crossover info is set. Otherwise the module is
     * returned before the result arrives, and initFinish signals when mRoleThroughSection is
     * ready.
     */
    public RoleExplainModule handleContent() {
        if (this.roleThroughInfo == null) {
            return this;
        }
        mSubscription = EasyTask.task(new TaskExecutor<RoleThroughSection>() {
            @Override
            public RoleThroughSection doWork() {
                // content segments are separated by "&&"; guide details of type 1 are voiceovers, type 2 dialogues
                String content = roleThroughInfo.getContent();
                // split takes a regex, but "&" has no special meaning there, so "a&&b&&c" yields
                // the three segments a, b and c, kept in order in a queue.
                String[] strs = content.split("&&");
                Queue<RoleGuideDetail> voiceOverList = new LinkedList<>();
                Queue<RoleGuideDetail> dialogList = new LinkedList<>();
                // Details of any other type are dropped; each queue keeps the list's original
                // order.
                for (RoleGuideDetail roleGuideDetail : roleThroughInfo.getGuideDetailList()) {
                    if (roleGuideDetail.getType() == 1) {
                        voiceOverList.offer(roleGuideDetail);
                    } else if (roleGuideDetail.getType() == 2) {
                        dialogList.offer(roleGuideDetail);
                    }
                }
                Queue<String> contentList = new LinkedList<>();
                for (String str : strs) {
                    contentList.offer(str);
                }
                RoleThroughSection section = new RoleThroughSection();
                section.setContentList(contentList);
                section.setDialogueList(dialogList);
                section.setVoiceoverList(voiceOverList);
                return section;
            }
        }).getSubscription(new TaskCallback<RoleThroughSection>() {
            @Override
            public void onSuccess(RoleThroughSection roleThroughSection) {
                // The section is stored before initFinish is set so observers reacting to the flag
                // can already read it through getRoleThroughSection.
                mRoleThroughSection = roleThroughSection;
                initFinish.set(true);
                initRightRole(roleThroughSection);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
        return this;
    }

    /**
     * Takes the first dialogue detail whose speaker is not the target as the right-hand role; with
     * target "7" and speakers "7", "7", "12", role "12" is chosen. Nothing changes if every line
     * belongs to the target or the target has no id.
     */
    private void initRightRole(RoleThroughSection roleThroughSection) {
        if (getTargetRoleInfo() == null || TextUtils.isEmpty(getTargetRoleInfo().getId())) {
            return;
        }
        String targetId = getTargetRoleInfo().getId();
        for (RoleGuideDetail roleGuideDetail : roleThroughSection.getDialogueList()) {
            if (!roleGuideDetail.getBookRoleId().equals(targetId)) {
                setRightRole(roleGuideDetail.getBookRoleId());
                break;
            }
        }
    }

    /**
     * Opens BookReadActivity for the crossover's book and article at its stored percentage, then
     * finishes the passed context if it is an Activity so the guide screen closes.
     */
    public void startReadBook(Context context) {
        if (roleThroughInfo == null) {
            return;
        }
        BookReadActivity.startActivityWithBookIdForFree(
                getContext(), roleThroughInfo.getBookUid(),
                roleThroughInfo.getArticleUid(), Float.valueOf(roleThroughInfo.getArticlePercent()));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Sends the name saved in BaseSettings to the server. The converter stores a BookRolePlayer
     * for the target role in this book under the current user with that name. On success the event
     * is tracked and the reader opened; on error the response data is shown as a toast. The
     * request is attached after the chain is built and detached in both callbacks.
     */
    public void optTraversingName() {
        if (roleThroughInfo == null) {
            return;
        }
        String surname = BaseSettings.getRoleThroughSurname(getContext());
        String name = BaseSettings.getRoleTroughName(getContext());
        TraversingFormat format = new TraversingFormat(surname, name);
        GaltaviaPostRequest<String> request = new GaltaviaPostRequest<>();
        request.optTraversingName(format)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity responseEntity) {
                        String userId = AccountController.getUserId();
                        BookRolePlayer bookRolePlayer = BookRolePlayer.parse(
                                targetRoleInfo, roleThroughInfo.getBookUid(),
                                userId, 1);
                        // played under the name just sent (the guide's role has none yet)
                        bookRolePlayer.setUserSurname(surname);
                        bookRolePlayer.setUserName(name);
                        BookRolePlayerDBManager.INSTANCE.insert(bookRolePlayer);
                        return null;
                    }
                }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(String s) {
                detachRequest(request);
                StatisUtil.trackEvent("z1-9");
                startReadBook(getContext());
            }

            @Override
            public void onError(ResponseError responseError) {
                detachRequest(request);
                ToastUtil.showToast(getContext(), responseError.data.toString());
            }
        });
        attachRequest(request);
    }

    /**
     * Only one dialog is open at a time, so a second call while mDialog is set does nothing. The
     * dialog starts with the saved name, and its through button passes the entered name to
     * checkSensitiveText.
     */
    public void showNameEditDialog() {
        if (mDialog != null) {
            return;
        }
        mDialog = new RoleThroughDialog(getContext());
        mDismissWithNextClick = false;
        String surname = BaseSettings.getRoleThroughSurname(getContext());
        String name = BaseSettings.getRoleTroughName(getContext());
        mDialog.setName(surname, name);
        mDialog.show();
        mDialog.setOnThroughClickListener((dialog, newSurname, newName) -> {
            if (formType == 1) {
                StatisUtil.trackEvent("z1-6");
            }
            checkSensitiveText(dialog, newSurname, newName);
        });

        mDialog.setOnDismissListener(dialog -> {
            // Counts a dismissal as a cancel only for formType 1 and only when no accepted name
            // triggered it.
            if (formType == 1 && !mDismissWithNextClick) {
                StatisUtil.trackEvent("z1-4");
            }
            mDialog = null;
        });
    }

    /**
     * Persists the accepted name, mirrors it in mSurname and mName, then flips editNameFinish so
     * observers see the stored values.
     */
    private void nameEditFinish(String surname, String name) {
        BaseSettings.setRoleThroughSurname(getContext(), surname);
        BaseSettings.setRoleTroughName(getContext(), name);
        this.mSurname = surname;
        this.mName = name;
        this.editNameFinish.set(true);
    }

    private void checkSensitiveText(final RoleThroughDialog dialog, final String surname, final String name) {

        // Offline, the name is accepted without a server check.
        if (!NetworkUtils.isConnected(getContext())) {
            if (dialog != null) {
                // Set before dismiss so the dismiss listener does not record this close as a
                // cancel.
                mDismissWithNextClick = true;
                dialog.dismiss();
                nameEditFinish(surname, name);
            }
            return;
        }

        GaltaviaGetRequest<String> request = new GaltaviaGetRequest<>();
        // The server checks surname and name joined with no separator; the response body is not
        // used, only success or error.
        request.checkSensitiveText(surname + name)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity responseEntity) {
                        return null;
                    }
                }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(String s) {
                detachRequest(request);
                if (dialog != null) {
                    mDismissWithNextClick = true;
                    dialog.dismiss();
                    nameEditFinish(surname, name);
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                detachRequest(request);
                // A rejected name keeps the dialog open and shows the server's message as the
                // error tip when that message is text; other error data leaves the dialog
                // unchanged.
                if (dialog != null && responseError.data instanceof CharSequence) {
                    dialog.setErrorTip(responseError.data.toString());
                }
            }
        });
        attachRequest(request);
    }
}
