/*
 * Shows one role of a book through a SingleRoleDetailViewModel bound to the layout, and turns the
 * model's observable click fields into actions: playing or renaming the role through
 * RoleOptController, adding tags through a lazily built RoleTagOptController, listing all tags in
 * a RoleTagDialog, and running a tag-add animation. The request code given to start is kept as the
 * show type and handed to both controllers and the dialog. Success callbacks refresh the model,
 * and a successful role operation also sets mPlayChanged, which finish() reports ahead of tag
 * changes. onDestroy cancels the pending role operation and destroys the model.
 */
package com.galtavia.reader.ui.activity.role;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityRoleDetailLayoutBinding;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.activity.BaseSimpleActivity;
import com.galtavia.reader.ui.controller.RoleOptController;
import com.galtavia.reader.ui.controller.RoleTagOptController;
import com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule;
import com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel;
import com.galtavia.reader.ui.widget.dialog.RoleTagDialog;
import com.galtavia.reader.ui.widget.role.AddRoleTagAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色详情: 角色介绍, 标签点赞与添加, 扮演; 返回时把改过的标签 (结果码 10) 或扮演的变化 (结果码 13) 交给阅读器
 */
public class RoleDetailActivity extends BaseSimpleActivity {

    /**
     * Intent extra keys written by start and read back in initData, so both sides must use these
     * same constants.
     */
    private static final String EXTRA_BOOK_ID = "book_id";
    private static final String EXTRA_ROLE_ID = "role_id";
    private static final String EXTRA_PLAY_NAME = "play_name";
    private static final String EXTRA_SHOW_TYPE = "show_type";

    private ActivityRoleDetailLayoutBinding mBinding;
    private SingleRoleDetailViewModel mModule;
    private RoleOptController mRoleOptController;
    private RoleTagOptController mRoleTagOptController;
    private String mBookId;
    private String mRoleId;
    /**
     * Copied from the intent in initData, falling back to 2 when the extra is missing, and passed
     * unchanged to RoleOptController, RoleTagOptController and RoleTagDialog.
     */
    private int mShowType;
    /**
     * Set only by a successful RoleOptController callback; when true, finish() returns result code
     * 13 and sends no tag data.
     */
    private boolean mPlayChanged;

    /**
     * 打开角色详情, 阅读器以请求码 2 等待结果
     *
     * @param playName 书中显示的名字
     */
    public static void start(Activity activity, String bookId, String roleId, String playName, int reqCode) {
        Intent intent = new Intent(activity, RoleDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_ROLE_ID, roleId);
        intent.putExtra(EXTRA_PLAY_NAME, playName);
        // The request code is also stored as the show type, so the one number both routes the
        // result back to the caller and reaches the controllers opened from this screen.
        intent.putExtra(EXTRA_SHOW_TYPE, reqCode);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_role_detail_layout);
    }

    @Override
    protected void initView() {
        mBinding.setColor(createColorModule(this));
    }

    @Override
    protected void initData() {
        mBookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        mRoleId = getIntent().getStringExtra(EXTRA_ROLE_ID);
        mShowType = getIntent().getIntExtra(EXTRA_SHOW_TYPE, 2);
        // The play name from the caller goes into roleName, the same field later shown as the
        // title of RoleTagDialog.
        mModule = new SingleRoleDetailViewModel(this, mBookId, mRoleId);
        mModule.roleName.set(getIntent().getStringExtra(EXTRA_PLAY_NAME));
        mBinding.setModule(mModule);
        // Each observable field serves as an event: any change fires its callback, and where the
        // value is read it carries the argument. sender and propertyId are ignored.
        mModule.clickActAction.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                onActClick();
            }
        });
        mModule.clickToShowAll.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                showAllTag();
            }
        });
        mModule.clickToAddTag.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Passes the model's current tag list and the clickToAddTag value; on success the
                // controller either adds the one new tag to the model or replaces the model's
                // whole tag list, depending on which callback it calls.
                getRoleTagOptController().addTag(mModule.roleTagList.get(), mModule.clickToAddTag.get());
            }
        });
        mModule.showTagAnim.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // showTagAnim holds an x, y pair, and null means no animation; for example {120,
                // 300} starts the animation inside flTagParent at that point.
                int[] location = mModule.showTagAnim.get();
                if (location != null) {
                    new AddRoleTagAnimView(RoleDetailActivity.this).startAnim(mBinding.flTagParent, location[0], location[1]);
                }
            }
        });
    }

    /**
     * Built on first use and then reused, so it captures mRoleId and mShowType as they are at that
     * moment; they are set in initData, which must run before any tag is added.
     */
    private RoleTagOptController getRoleTagOptController() {
        if (mRoleTagOptController == null) {
            mRoleTagOptController = new RoleTagOptController(this, mRoleId, mShowType, new RoleTagOptController.CallBack() {
                @Override
                public void optSuccess(String roleId, RoleTag roleTag, int optType) {
                    mModule.onAddRoleTag(roleTag);
                }

                @Override
                public void optSuccess(String roleId, List<RoleTag> roleTags) {
                    mModule.setRoleTagList(roleTags);
                }
            });
        }
        return mRoleTagOptController;
    }

    /**
     * 没在扮演时扮演, 扮演中时改名
     */
    private void onActClick() {
        RoleInfo roleInfo = mModule.getRoleInfo();
        // With no role info in the model, the click is dropped and no controller is created.
        if (roleInfo == null) {
            return;
        }
        // A controller left over from an earlier click is cancelled before being replaced, so only
        // the newest operation keeps a live callback.
        if (mRoleOptController != null) {
            mRoleOptController.cancel();
        }
        mRoleOptController = new RoleOptController(this, mBinding.getRoot(), mBookId, mShowType,
                new RoleOptController.CallBack() {
                    @Override
                    public void optSuccess(RoleInfo info, int optType) {
                        mPlayChanged = true;
                        mModule.handleRoleInfo();
                    }
                });
        // The model supplies the unique id and type for both calls; inPlayStatus alone chooses
        // between renaming and acting.
        if (mModule.inPlayStatus.get()) {
            mRoleOptController.beReplace(mModule.getUniqueId(), roleInfo, mModule.getType());
        } else {
            mRoleOptController.beAct(mModule.getUniqueId(), roleInfo, mModule.getType());
        }
    }

    private void showAllTag() {
        final RoleTagDialog dialog = new RoleTagDialog(this, mModule.roleName.get(), mModule.getUniqueId(),
                mShowType, mModule.roleTagList.get());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The model is refreshed only when the dialog reports a change, so closing it
                // without edits leaves the screen as it was.
                if (dialog.hasModify()) {
                    mModule.handleRoleInfo();
                }
            }
        });
        dialog.show();
    }

    /**
     * Package-private and static, so it needs nothing but a Context: it reads the white, female
     * and male colors, labels, backgrounds and default images from resources and chains them into
     * one RoleInfoColorModule.
     */
    static RoleInfoColorModule createColorModule(Context context) {
        Resources res = context.getResources();
        return new RoleInfoColorModule()
                .setUnSelectedTextColor(res.getColor(R.color.color_white))
                .setFemaleTextColor(res.getColor(R.color.color_FF8579))
                .setFemaleBeAct(res.getString(R.string.role_be_act_female))
                .setFemaleNorBg(res.getDrawable(R.drawable.passing_btn_red))
                .setFemaleSelBg(res.getDrawable(R.drawable.role_list_btn_role_female_bg))
                .setFemaleImg(res.getDrawable(R.drawable.role_default_woman))
                .setMaleTextColor(res.getColor(R.color.color_72D0D0))
                .setMaleBeAct(res.getString(R.string.role_be_act_male))
                .setMaleNorBg(res.getDrawable(R.drawable.passing_btn_blue))
                .setMaleSelBg(res.getDrawable(R.drawable.role_list_btn_role_male_bg))
                .setMaleImg(res.getDrawable(R.drawable.role_default_man))
                .setTransColor(res.getColor(R.color.color_translucent))
                .setChangeBeAct(res.getString(R.string.role_change_name));
    }

    @Override
    public void finish() {
        // A play change wins: result 13 is sent with no data even if tags were also modified.
        // Otherwise tags are sent only when getModifyList is non-empty; with neither, setResult is
        // never called and the caller sees the default canceled result. The null check covers
        // finish before initData.
        if (mPlayChanged) {
            setResult(13);
        } else if (mModule != null && !mModule.getModifyList().isEmpty()) {
            Intent data = new Intent();
            data.putExtra("extra.data.id", mModule.getUniqueId());
            // Copied into a new ArrayList because putParcelableArrayListExtra accepts only an
            // ArrayList.
            data.putParcelableArrayListExtra("extra_entity", new ArrayList<>(mModule.roleTagList.get()));
            setResult(10, data);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // mRoleOptController exists only after an act click, and mModule only after initData,
        // hence both null checks.
        if (mRoleOptController != null) {
            mRoleOptController.cancel();
        }
        if (mModule != null) {
            mModule.destroyModule();
        }
        super.onDestroy();
    }
}
