/*
 * Backs the role explanation screen by holding the female and male RoleInfo and exposing bindable
 * names, image URLs and dialogue, notifying data binding on each change. setRoleThroughInfo must
 * come before setFemaleName, setMaleName and the content and name operations, because all of them
 * read roleThroughInfo. handleContent splits the content on a background task and passes the parts
 * to the view. Name editing runs through a single dialog: the entered surname and name are checked
 * by a server request when online (or accepted directly when offline), then saved to BaseSettings
 * and reported to the view. optTraversingName then posts the saved names, stores the player's role
 * in the local database and asks the view to start reading.
 */
package com.galtavia.reader.ui.viewmodule.role;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.Bindable;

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
import com.galtavia.reader.module.transformation.role.RoleGuideDetail;
import com.galtavia.reader.module.transformation.role.RoleInfo;
import com.galtavia.reader.module.transformation.role.RoleThroughInfo;
import com.galtavia.reader.module.transformation.role.RoleThroughSection;
import com.galtavia.reader.module.transformation.role.TraversingFormat;
import com.galtavia.reader.ui.activity.BookReadActivity;
import com.galtavia.reader.ui.view.RoleExplainView;
import com.galtavia.reader.ui.viewmodule.BaseViewModule;
import com.galtavia.reader.ui.widget.RoleThroughDialog;

import java.util.ArrayList;
import java.util.List;

public class RoleExplainModule extends BaseViewModule<RoleExplainView> {
    /**
     * Only the value 1 changes behaviour here: it enables the statistics events in the name
     * dialog.
     */
    private int formType;
    private RoleInfo femaleInfo;
    private RoleInfo maleInfo;
    private String femaleName;
    private String maleName;
    private String femaleUrl;
    private String maleUrl;
    private String dialogue;
    private RoleThroughDialog mDialog;
    private RoleThroughInfo roleThroughInfo;

    public RoleExplainModule(Context context, RoleExplainView baseView) {
        super(context, baseView);
    }


    public RoleInfo getFemaleInfo() {
        return femaleInfo;
    }

    /**
     * Setting an info refreshes its image URL right away, but its display name is refreshed only
     * when setFemaleName or setMaleName is called.
     */
    public RoleExplainModule setFemaleInfo(RoleInfo femaleInfo) {
        this.femaleInfo = femaleInfo;
        setFemaleUrl();
        return this;
    }

    public RoleExplainModule setFormType(int formType) {
        this.formType = formType;
        return this;
    }

    public RoleInfo getMaleInfo() {
        return maleInfo;
    }

    public RoleExplainModule setMaleInfo(RoleInfo maleInfo) {
        this.maleInfo = maleInfo;
        setMaleUrl();
        return this;
    }

    @Bindable
    public String getFemaleName() {
        return femaleName;
    }

    public RoleExplainModule setFemaleName() {
        if (femaleInfo != null) {
            // When this role is the one the reader plays, because its id equals the book role id,
            // the name comes from the saved settings; otherwise it is the role's own surname
            // followed by its name, so surname A and name B show as "AB".
            if (roleThroughInfo.getBookRoleId().equals(femaleInfo.getId())) {
                femaleName = BaseSettings.getRoleThroughSurname(getContext()) + BaseSettings.getRoleTroughName(getContext());
            } else {
                femaleName = femaleInfo.getSurname() + femaleInfo.getName();
            }
            // No notification is sent while femaleInfo is null, so the bound name keeps its
            // previous value.
            notifyPropertyChanged(32);
        }
        return this;
    }

    @Bindable
    public String getMaleName() {
        return maleName;
    }

    public RoleExplainModule setMaleName() {
        if (maleInfo != null) {
            // Same rule as the female name: the saved settings name replaces the role's own name
            // only for the played role.
            if (roleThroughInfo.getBookRoleId().equals(maleInfo.getId())) {
                maleName = BaseSettings.getRoleThroughSurname(getContext()) + BaseSettings.getRoleTroughName(getContext());
            } else {
                maleName = maleInfo.getSurname() + maleInfo.getName();
            }
            notifyPropertyChanged(56);
        }
        return this;
    }

    @Bindable
    public String getFemaleUrl() {
        return femaleUrl;
    }

    /**
     * Does nothing until femaleInfo is set, which setFemaleInfo handles by calling this itself.
     */
    public RoleExplainModule setFemaleUrl() {
        if (femaleInfo != null) {
            femaleUrl = femaleInfo.getRoleImg();
            notifyPropertyChanged(36);
        }
        return this;
    }

    @Bindable
    public String getMaleUrl() {
        return maleUrl;
    }

    public RoleExplainModule setMaleUrl() {
        if (maleInfo != null) {
            maleUrl = maleInfo.getRoleImg();
            notifyPropertyChanged(60);
        }
        return this;
    }

    @Bindable
    public String getDialogue() {
        return dialogue;
    }

    /**
     * Notifies on every call, including when the value is unchanged or null.
     */
    public RoleExplainModule setDialogue(String dialogue) {
        this.dialogue = dialogue;
        notifyPropertyChanged(28);
        return this;
    }

    public RoleExplainModule setRoleThroughInfo(RoleThroughInfo roleThroughInfo) {
        this.roleThroughInfo = roleThroughInfo;
        return this;
    }

    public RoleExplainModule handleContent() {
        if (roleThroughInfo != null) {
            EasyTask.task(new TaskExecutor<RoleThroughSection>() {
                @Override
                public RoleThroughSection doWork() {
                    // "&" has no special meaning in a regex, so this splits on the literal "&&";
                    // trailing empty parts are dropped, so "a&&b&&" gives ["a", "b"].
                    String[] strings = roleThroughInfo.getContent().split("&&");
                    List<RoleGuideDetail> voiceoverList = new ArrayList<>();
                    List<RoleGuideDetail> dialgueList = new ArrayList<>();
                    // Guide details keep their order; type 1 goes to the voiceover list, type 2 to
                    // the dialogue list, and any other type is dropped.
                    for (RoleGuideDetail detail : roleThroughInfo.getGuideDetailList()) {
                        if (detail.getType() == 1) {
                            voiceoverList.add(detail);
                        } else if (detail.getType() == 2) {
                            dialgueList.add(detail);
                        }
                    }
                    List<String> contentList = new ArrayList<>();
                    for (String s : strings) {
                        contentList.add(s);
                    }
                    RoleThroughSection info = new RoleThroughSection();
                    info.setContentList(contentList);
                    info.setDialogueList(dialgueList);
                    info.setVoiceoverList(voiceoverList);
                    return info;
                }
            }).getSubscription(new TaskCallback<RoleThroughSection>() {
                @Override
                public void onSuccess(RoleThroughSection info) {
                    // The sections reach the view only if it is still attached, and an error from
                    // the task is silently ignored.
                    if (getView() != null) {
                        getView().showContentView(info);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
        return this;
    }

    public void startReadBook(Activity activity) {
        if (roleThroughInfo != null) {
            // Opens the reader in free mode at the stored book, article and article percentage,
            // then finishes the calling activity so it does not stay on the back stack.
            BookReadActivity.startActivityWithBookIdForFree(getContext(), roleThroughInfo.getBookUid(), roleThroughInfo.getArticleUid(), Float.valueOf(roleThroughInfo.getArticlePercent()));
            activity.finish();
        }
    }

    public void optTraversingName() {
        if (roleThroughInfo != null) {
            String roleName = BaseSettings.getRoleThroughSurname(getContext());
            String nickName = BaseSettings.getRoleTroughName(getContext());

            // Sends the names saved in BaseSettings, not the dialog's fields, so the name check
            // must have saved them before this runs.
            TraversingFormat format = new TraversingFormat(roleName, nickName);
            GaltaviaPostRequest<String> request = new GaltaviaPostRequest<>();
            request.optTraversingName(format).converter(new BaseConverter<ResponseEntity, String>() {
                @Override
                public String convert(ResponseEntity responseData) {
                    String userId = AccountController.getUserId();
                    // Runs in the response converter and records the role matching the book role
                    // id as the player's role for this book and user, with 1 as the final argument.
                    RoleInfo playerInfo = maleInfo != null && roleThroughInfo.getBookRoleId().equals(maleInfo.getId()) ? maleInfo : femaleInfo;
                    // The choice falls back to femaleInfo whenever maleInfo is null or its id
                    // differs, even if femaleInfo's id does not match either.
                    BookRolePlayer player = BookRolePlayer.parse(playerInfo, roleThroughInfo.getBookUid(), userId, 1);
                    BookRolePlayerDBManager.INSTANCE.insert(player);

                    // The response body is not used, so onSucceed always receives null.
                    return null;
                }
            }).callBack(new BaseCallBack<String>() {
                @Override
                public void onSucceed(String s) {
                    // Both callbacks pair attachRequest with finishRequest before doing anything
                    // else, so the request is released whatever the outcome.
                    finishRequest(request);

                    if (getView() != null) {
                        getView().startReadBook();
                    }
                }

                @Override
                public void onError(ResponseError error) {
                    finishRequest(request);

                    // The error payload's string form is shown as toast text, and the reader is
                    // not opened.
                    ToastUtil.showToast(getContext(), error.data.toString());
                }
            });
            attachRequest(request);
        }
    }


    /**
     * Tells a dismiss after a successful check apart from any other dismiss; the offline path
     * dismisses without setting it, so it counts as the other kind.
     */
    private boolean mDismissWithNextClick;

    public void showNameEditDialog() {
        // While a dialog exists, further calls do nothing; onDismiss clears mDialog so the next
        // call builds a new one.
        if (mDialog == null) {
            mDialog = new RoleThroughDialog(getContext());
            mDismissWithNextClick = false;
            String roleName = BaseSettings.getRoleThroughSurname(getContext());
            String nickName = BaseSettings.getRoleTroughName(getContext());
            // The fields start with the names currently saved in settings.
            mDialog.setName(roleName, nickName);
            mDialog.show();
            mDialog.setOnThroughClickListener(new RoleThroughDialog.OnThroughClickListener() {
                @Override
                public void onClick(RoleThroughDialog mDialog, String roleName, String nickName) {
                    if (formType == 1) {
                        StatisUtil.trackEvent("z1-6");
                    }
                    // Every confirm click runs the check again, and the dialog stays open until a
                    // check succeeds.
                    checkSensitiveText(mDialog, roleName, nickName);
                }
            });
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (formType == 1 && !mDismissWithNextClick) {
                        StatisUtil.trackEvent("z1-4");
                    }
                    mDialog = null;
                }
            });
        }
    }


    /**
     * The mDialog parameter hides the field of the same name, so these callbacks act on the dialog
     * that was clicked.
     */
    private void checkSensitiveText(final RoleThroughDialog mDialog, final String roleName, final String nickName) {
        // When offline, the names are accepted without a server check, saved and reported straight
        // away.
        if (!NetworkUtils.isConnected(getContext())) {
            if (mDialog != null) {
                mDialog.dismiss();
                BaseSettings.setRoleThroughSurname(getContext(), roleName);
                BaseSettings.setRoleTroughName(getContext(), nickName);
                getView().nameEditFinish(roleName, nickName);
            }
            return;
        }
        final GaltaviaGetRequest<String> request = new GaltaviaGetRequest<>();
        // Surname and name are checked together as one joined string.
        request.checkSensitiveText(roleName + nickName).converter(new BaseConverter<ResponseEntity, String>() {
            @Override
            public String convert(ResponseEntity responseData) {
                // Only success matters, so the body is ignored and null is passed on.
                return null;
            }
        }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(String s) {
                finishRequest(request);
                if (mDialog != null) {
                    // Set before dismiss so the dismiss listener sees it and does not record
                    // "z1-4".
                    mDismissWithNextClick = true;
                    mDialog.dismiss();
                    // 修改姓名保存
                    BaseSettings.setRoleThroughSurname(getContext(), roleName);
                    BaseSettings.setRoleTroughName(getContext(), nickName);
                    getView().nameEditFinish(roleName, nickName);
                }
            }

            @Override
            public void onError(ResponseError error) {
                finishRequest(request);
                if (mDialog != null) {
                    // On rejection the server text appears in the dialog, nothing is saved, and
                    // the user can edit and try again.
                    mDialog.setErrorTip(error.data.toString());
                }
            }
        });
        attachRequest(request);
    }
}
