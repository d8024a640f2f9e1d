/*
 * Lists the roles of one book as RoleDetailViewModule rows held in the observable list of
 * RoleListInBookModule and shown by RoleBookListAdapter. The model raises events through
 * observable fields (a row changed, an action clicked, show all tags, finish, status switched),
 * and this activity turns them into adapter updates, RoleOptController calls and a RoleTagDialog.
 * A successful operation or any status switch sets mPlayChanged. finish() always returns result 11
 * carrying each modified tag list under its own key plus the play-changed flag, and a failed load
 * is retried by reloading the whole list.
 */
package com.galtavia.reader.ui.activity.role;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityRoleListInBookBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.activity.BaseSimpleActivity;
import com.galtavia.reader.ui.adapter.role.RoleBookListAdapter;
import com.galtavia.reader.ui.controller.RoleOptController;
import com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule;
import com.galtavia.reader.ui.viewmodel.role.RoleListInBookModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.dialog.RoleTagDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 书籍角色列表: 一本书的角色, 标签, 扮演与恢复原著; 返回时把改过的标签 (结果码 11) 交给阅读器
 */
public class RoleListInBookActivity extends BaseSimpleActivity {

    private static final String EXTRA_BOOK_ID = "book_id";

    private ActivityRoleListInBookBinding mBinding;
    private RoleListInBookModule mModule;
    private RoleBookListAdapter mAdapter;
    private RoleOptController mRoleOptController;
    /**
     * Set from the intent in initData and used for every RoleOptController created here.
     */
    private String mBookId;
    /**
     * 扮演, 替换或恢复过角色
     */
    private boolean mPlayChanged;

    /**
     * 打开书籍角色列表并等待结果
     */
    public static void startInBook(Activity context, String bookId, int reqCode) {
        Intent intent = new Intent(context, RoleListInBookActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_role_list_in_book);
    }

    @Override
    protected void initView() {
        mBinding.topBarTitle.setText(R.string.role_be_protagonist);
        // Back goes through finish(), so the result with modified tags is set on this path too.
        mBinding.topBarBack.setOnClickListener(v -> finish());
        mBinding.rvRole.setLayoutManager(new LinearLayoutManager(this));
        // With change animations off, notifyItemChanged after an operation redraws the row in
        // place instead of cross-fading it.
        RecyclerView.ItemAnimator itemAnimator = mBinding.rvRole.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected void initData() {
        mBookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        mModule = new RoleListInBookModule(this, mBookId, AccountController.getUserId());
        addViewModule(mModule);
        mBinding.setModule(mModule);
        mAdapter = new RoleBookListAdapter(this, mModule.viewModules);
        mBinding.rvRole.setAdapter(mAdapter);
        // Only range changes are forwarded as ranges; inserts, moves and removals all redraw the
        // whole list with notifyDataSetChanged.
        mModule.viewModules.addOnListChangedCallback(
                new ObservableList.OnListChangedCallback<ObservableList<RoleDetailViewModule>>() {
                    @Override
                    public void onChanged(ObservableList<RoleDetailViewModule> list) {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(ObservableList<RoleDetailViewModule> list, int start, int count) {
                        mAdapter.notifyItemRangeChanged(start, count);
                    }

                    @Override
                    public void onItemRangeInserted(ObservableList<RoleDetailViewModule> list, int start, int count) {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeMoved(ObservableList<RoleDetailViewModule> list, int from, int to, int count) {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeRemoved(ObservableList<RoleDetailViewModule> list, int start, int count) {
                        mAdapter.notifyDataSetChanged();
                    }
                });
        mModule.roleInfoChange.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // roleInfoChange holds a row position; values outside the adapter's range, such as
                // -1, are ignored.
                int position = mModule.roleInfoChange.get();
                if (position >= 0 && position < mAdapter.getItemCount()) {
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        mModule.onActionClick.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int[] action = mModule.onActionClick.get();
                // onActionClick holds {position, code}; only the position is checked against the
                // model's list, while the code goes unchecked to onRoleAction, whose switch acts
                // on 0, 1 and 2 only.
                if (action != null && action[0] >= 0 && action[0] < mModule.viewModules.size()) {
                    onRoleAction(action[0], action[1]);
                }
            }
        });
        mModule.clickShowAll.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // clickShowAll holds a row position, checked the same way before the dialog opens.
                int position = mModule.clickShowAll.get();
                if (position >= 0 && position < mModule.viewModules.size()) {
                    showAllTag(mModule.viewModules.get(position));
                }
            }
        });
        mModule.onFinish.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Closing through finish() keeps the result-setting step when the model asks to
                // close.
                finish();
            }
        });
        mModule.onSwitchStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Any change of onSwitchStatus, whatever its value, counts as a play change.
                mPlayChanged = true;
            }
        });
        mModule.getGifGuide(mBinding.ivExplain);
        mModule.initBookListData();
    }

    /**
     * @param code 0 扮演, 1 恢复原著, 2 替换
     */
    private void onRoleAction(final int position, int code) {
        // vm and position are captured by the callback below, so the success update goes to the
        // row that was clicked.
        final RoleDetailViewModule vm = mModule.viewModules.get(position);
        if (mRoleOptController != null) {
            mRoleOptController.cancel();
        }
        // The show type here is always 2, the same fixed value that showAllTag passes to
        // RoleTagDialog.
        mRoleOptController = new RoleOptController(this, mBinding.getRoot(), mBookId, 2,
                new RoleOptController.CallBack() {
                    @Override
                    public void optSuccess(RoleInfo roleInfo, int optType) {
                        // On success the row's role info is replaced by the returned one and only
                        // that row is redrawn.
                        mPlayChanged = true;
                        vm.setRoleInfo(roleInfo);
                        mAdapter.notifyItemChanged(position);
                    }
                });
        // Unlike RoleDetailActivity, each call also passes the row position.
        switch (code) {
            case 0:
                mRoleOptController.beAct(vm.getUniqueId(), vm.getRoleInfo(), vm.getType(), position);
                break;
            case 1:
                mRoleOptController.cancelAct(vm.getUniqueId(), vm.getRoleInfo(), vm.getType(), position);
                break;
            case 2:
                mRoleOptController.beReplace(vm.getUniqueId(), vm.getRoleInfo(), vm.getType(), position);
                break;
        }
    }

    private void showAllTag(RoleDetailViewModule vm) {
        final RoleTagDialog dialog = new RoleTagDialog(this, vm.roleName.get(), vm.getUniqueId(), 2, vm.getTagList());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog.hasModify()) {
                    // Any tag change made in the dialog reloads the whole book list rather than
                    // updating only this row.
                    mModule.initBookListData();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void finish() {
        // The result is set on every exit, even with no changes: each map entry becomes an extra
        // named by its key holding that tag list, and "extra.data.role.type" carries mPlayChanged.
        // With two roles edited, the intent holds two list extras plus the flag.
        Intent data = new Intent();
        for (Map.Entry<String, List<RoleTag>> entry : mModule.getModifyTagList().entrySet()) {
            data.putParcelableArrayListExtra(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        data.putExtra("extra.data.role.type", mPlayChanged);
        setResult(11, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Null when no role action was started on this screen.
        if (mRoleOptController != null) {
            mRoleOptController.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected CommonStateSwitcher getStateSwitcher() {
        return mBinding.stateSwitcher;
    }

    @Override
    protected View getLoadTargetView() {
        return mBinding.rvRole;
    }

    @Override
    protected void onLoadError() {
        // A failed load is retried by loading the book list again from the start.
        mModule.initBookListData();
    }
}
